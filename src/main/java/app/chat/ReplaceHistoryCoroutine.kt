package app.chat

internal suspend fun ChatViewModel.replaceHistory(n: Int, onComplete: () -> Unit) {
    repository.saveLatestMessage(n)
    onComplete()
    // Clears pendingMessages only when n equals messageCount, after onComplete runs.
    if (n == messageCount.intValue) {
        pendingMessages.clear()
    }
}
