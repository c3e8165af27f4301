/*
 * Sends the welcome message, then opens chat id max+1 (4 after 3).
 */
package app.chat

internal suspend fun ChatViewModel.initChat() {
    sendWelcomeMessage()
    fetchMaxChatId { count: Int -> openChatId.intValue = count + 1 }
}
