package app.chat

internal suspend fun ChatViewModel.request() {
    // Deletes through the repository only; local lists stay untouched.
    repository.deleteAllChats()
}
