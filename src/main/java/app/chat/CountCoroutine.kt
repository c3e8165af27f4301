package app.chat

internal suspend fun ChatViewModel.countMessages(messages: Int) {
    // Persists the count unchanged; messageCount state is not updated.
    chatRepository.saveMessageCount(messages)
}
