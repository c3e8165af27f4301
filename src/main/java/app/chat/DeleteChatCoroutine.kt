package app.chat

internal suspend fun ChatViewModel.deleteChat(n: Int, onComplete: () -> Unit) {
    repository.deleteChat(n)
    onComplete()
    // Clears pendingMessages only when n equals openChatId, after onComplete runs.
    if (n == openChatId.intValue) {
        pendingMessages.clear()
    }
}
