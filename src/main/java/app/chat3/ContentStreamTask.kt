package app.chat3

import app.chat2.getChatViewModel
import com.google.ai.client.generativeai.GenerativeModel
import com.google.ai.client.generativeai.type.Content
import callbacks.CallbackCollector
import callbacks.CallbackTask

class ContentStreamTask(
    private val service: ChatRepository,
    private val content: Content,
    private val onChunk: (String) -> Unit
) {
    suspend fun stream() {
        try {
            val model = GenerativeModel(
                "gemini-pro-vision", "YOUR_API_KEY", null, service.safetySettings()
            )
            val isStream = getChatViewModel().isStreamEnabled()
            // Both branches use the streaming API. Only the collector differs, so per-token pacing
            // applies only when streaming is enabled.
            if (isStream) {
                model.generateContentStream(content).collect(
                    LineStreamCollector(service, onChunk, 1)
                )
            } else {
                model.generateContentStream(content).collect(
                    CallbackCollector(onChunk, 3)
                )
            }
        } catch (e: Exception) {
            // There is no error callback here. Failures reach the caller only through onChunk.
            service.streamTypingIndicator(CallbackTask(9, onChunk))
        }
    }
}
