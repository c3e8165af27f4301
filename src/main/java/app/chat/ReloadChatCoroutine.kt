package app.chat

import app.chat3.ChatMessagesLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatViewModel.reloadChat(messageCount: Int) {
    val messages = withContext(Dispatchers.IO) {
        ChatMessagesLoader(repository, messageCount)
    }
    // The parameter shadows the property; state changes only after a successful load.
    this.messageCount.intValue = messageCount
    pendingMessages.clear()
    pendingMessages.addAll(messages)
}
