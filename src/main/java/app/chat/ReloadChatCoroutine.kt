/*
 * Loads one chat's messages on IO, then makes that chat the open one and replaces pendingMessages
 * with them.
 */
package app.chat

import app.chat3.ChatMessagesLoader
import app.message.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatViewModel.reloadChat(openChatId: Int) {
    val messages = withContext(Dispatchers.IO, ChatMessagesLoader(repository, openChatId, null) as suspend CoroutineScope.() -> List<ChatMessage>)
    // The parameter shadows the property, so this.openChatId is needed to reach the state holder.
    this.openChatId.intValue = openChatId
    pendingMessages.clear()
    pendingMessages.addAll(messages)
}
