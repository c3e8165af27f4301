package app.chat

import app.chat3.ChatMessagesLoader
import app.message.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatViewModel.reloadChat(messageCount: Int) {
    val messages = withContext(Dispatchers.IO, ChatMessagesLoader(repository, messageCount, null) as suspend CoroutineScope.() -> List<ChatMessage>)
    // The parameter shadows the property; state changes only after a successful load.
    this.messageCount.intValue = messageCount
    pendingMessages.clear()
    pendingMessages.addAll(messages)
}
