/*
 * Runs one vision-model request on a single Content and passes the reply text to onChunk. Any
 * exception streams the repository's fallback reply instead, with no separate error callback.
 */
package app.chat3

import app.chat2.getChatViewModel
import com.google.ai.client.generativeai.GenerativeModel
import com.google.ai.client.generativeai.type.Content

class ContentStreamTask(
    private val service: ChatRepository,
    private val content: Content,
    private val onChunk: (String) -> Unit
) {
    suspend fun stream() {
        try {
            val model = GenerativeModel(
                "gemini-pro-vision", "YOUR_API_KEY", null, ChatRepository.safetySettings()
            )
            val isStream = getChatViewModel().getStreamEnabled()
            if (isStream) {
                model.generateContentStream(content).collect(
                    LineStreamCollector(service, onChunk, 1)
                )
            } else {
                // Without streaming, the flow is still collected, but each response's text goes to
                // onChunk whole, with no tokenizing or delay.
                model.generateContentStream(content).collect { r -> r.text?.let(onChunk) }
            }
        } catch (e: Exception) {
            service.streamFallbackReply(onChunk)
        }
    }
}
