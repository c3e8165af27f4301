/*
 * Passes the current isLoaded value on to sendMessage.
 */
package app.chat

internal suspend fun ChatViewModel.applyFlag() {
    sendMessage(isLoaded.value)
}
