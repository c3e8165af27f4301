/*
 * Deletes all chats through the repository and leaves in-memory state unchanged.
 */
package app.chat

internal suspend fun ChatViewModel.deleteAllChats() {
    repository.deleteAllChats()
}
