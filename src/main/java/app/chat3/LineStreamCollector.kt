/*
 * Collects model responses and forwards each response's text to the callback token by token, as
 * split by ChatRepository.tokenize, pausing 25 ms before each token to pace the output.
 */
package app.chat3

import com.google.ai.client.generativeai.type.GenerateContentResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class LineStreamCollector(
    private val service: ChatRepository,
    private val callback: (String) -> Unit,
    private val mode: Int
) : FlowCollector<GenerateContentResponse> {
    override suspend fun emit(value: GenerateContentResponse) {
        streamLines(value)
    }

    suspend fun streamLines(response: GenerateContentResponse) {
        val text = response.text ?: return
        // Mode 0 stays silent, and any other mode also prints the full response text.
        if (mode != 0) println(text)
        for (token in ChatRepository.tokenize(text)) {
            delay(25)
            callback(token)
        }
    }
}
