// Stand-in for the Gemini SDK's GenerativeModel and Chat (com.google.ai.client.generativeai): the reply repeats the prompt.
package com.google.ai.client.generativeai

import com.google.ai.client.generativeai.type.Content
import com.google.ai.client.generativeai.type.GenerateContentResponse
import com.google.ai.client.generativeai.type.GenerationConfig
import com.google.ai.client.generativeai.type.ImagePart
import com.google.ai.client.generativeai.type.SafetySetting
import com.google.ai.client.generativeai.type.TextPart
import com.google.ai.client.generativeai.type.content
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GenerativeModel @JvmOverloads constructor(
    val modelName: String,
    val apiKey: String,
    val generationConfig: GenerationConfig? = null,
    val safetySettings: List<SafetySetting>? = null
) {
    fun startChat(history: List<Content> = emptyList()): Chat = Chat(this, history.toMutableList())

    fun generateContentStream(vararg prompt: Content): Flow<GenerateContentResponse> = stream(prompt.last { it.role != "model" })

    /**
     * Echoes the prompt's text, with the first image's size appended, where the real model calls
     * the Gemini API.
     */
    internal fun reply(prompt: Content): String {
        if (fail) throw IOException("model call failed")
        val text = prompt.parts.filterIsInstance<TextPart>().joinToString("") { it.text }
        val image = prompt.parts.filterIsInstance<ImagePart>().firstOrNull()?.image
        return if (image == null) text else "$text [image ${image.width}x${image.height}]"
    }

    // One chunk per word, trailing blanks kept, so the chunks join to the whole reply.
    internal fun stream(prompt: Content): Flow<GenerateContentResponse> = flow {
        for (word in reply(prompt).split(Regex("(?<=\\s)(?=\\S)"))) if (word.isNotEmpty()) emit(GenerateContentResponse(word))
    }

    companion object {
        /** Test switch: while true every call throws. */
        @JvmField var fail = false
    }
}

/**
 * The real Chat appends each sent message and reply to history; this stub's send methods leave
 * history untouched.
 */
class Chat(private val model: GenerativeModel, val history: MutableList<Content> = ArrayList()) {
    suspend fun sendMessage(prompt: String): GenerateContentResponse =
        GenerateContentResponse(model.reply(content { text(prompt) }))

    fun sendMessageStream(prompt: String): Flow<GenerateContentResponse> = model.stream(content { text(prompt) })
}
