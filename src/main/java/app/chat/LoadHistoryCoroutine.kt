package app.chat

import app.chat3.LatestMessagesLoader
import app.message.ChatMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatViewModel.loadHistory() {
    val messages: List<ChatMessage> = withContext(Dispatchers.IO) {
        LatestMessagesLoader(repository)
    }
    // A thrown load never reaches this, so the old history stays intact.
    chatHistory.clear()
    chatHistory.addAll(messages)
}
