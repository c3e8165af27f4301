/*
 * Loads the latest messages on the IO dispatcher and replaces chatHistory's contents with them.
 */
package app.chat

import app.chat3.LatestMessagesLoader
import app.data.MessageEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatViewModel.loadHistory() {
    val messages: List<MessageEntity> = withContext(Dispatchers.IO, LatestMessagesLoader(repository, null) as suspend CoroutineScope.() -> List<MessageEntity>)
    // Clearing after the load keeps the old entries in place while the fetch runs.
    chatHistory.clear()
    chatHistory.addAll(messages)
}
