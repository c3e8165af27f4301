package app.chat

internal suspend fun ChatViewModel.replaceHistory(n: Int, onComplete: () -> Unit) {
    repository.deleteChat(n)
    onComplete()
    // Clears pendingMessages only when n equals openChatId, after onComplete runs.
    if (n == openChatId.intValue) {
        pendingMessages.clear()
    }
}
