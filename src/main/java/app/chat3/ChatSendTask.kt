/*
 * Sends one chat message to a Gemini model started with the earlier history and delivers the reply
 * text through onChunk. When the view model has streaming on, each streamed response is split into
 * tokens by LineStreamCollector in mode 0; otherwise the whole reply comes from a single call.
 */
package app.chat3

import app.chat2.getChatViewModel
import app.message.ChatMessage
import com.google.ai.client.generativeai.GenerativeModel
import com.google.ai.client.generativeai.type.Content

class ChatSendTask(
    private val service: ChatRepository,
    private val history: List<Content>,
    private val message: ChatMessage,
    private val onChunk: (String) -> Unit,
    private val onError: () -> Unit
) {
    suspend fun send() {
        try {
            val model = GenerativeModel(
                "gemini-pro", "YOUR_API_KEY", null, ChatRepository.safetySettings()
            )
            val chat = model.startChat(history)
            val isStream = getChatViewModel().getStreamEnabled()
            if (isStream) {
                chat.sendMessageStream(message.text).collect(
                    LineStreamCollector(service, onChunk, 0)
                )
            } else {
                val text = chat.sendMessage(message.text).text
                // A null reply text produces no chunk and does not reach the error path.
                if (text != null) onChunk(text)
            }
        } catch (e: Exception) {
            // onError runs first, then the fallback-reply task writes to the same onChunk.
            onError()
            service.streamFallbackReply(onChunk)
        }
    }
}
