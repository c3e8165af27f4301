// Stand-in for the Gemini SDK's types (com.google.ai.client.generativeai.type): content, responses, safety settings.
package com.google.ai.client.generativeai.type

import android.graphics.Bitmap

interface Part
class TextPart(val text: String) : Part
class ImagePart(val image: Bitmap) : Part

class Content @JvmOverloads constructor(val role: String? = "user", val parts: List<Part>) {
    class Builder {
        var role: String? = "user"
        var parts: MutableList<Part> = arrayListOf()
        fun text(text: String) = apply { parts.add(TextPart(text)) }
        fun image(image: Bitmap) = apply { parts.add(ImagePart(image)) }
        fun build(): Content = Content(role, parts)
    }
}

fun content(role: String? = "user", init: Content.Builder.() -> Unit): Content =
    Content.Builder().apply { this.role = role }.apply(init).build()

/**
 * Holds the text directly, where the real response derives its text from its candidates.
 */
class GenerateContentResponse(val text: String?)

class SafetySetting(val harmCategory: HarmCategory, val threshold: BlockThreshold)

enum class HarmCategory { UNKNOWN, HARASSMENT, HATE_SPEECH, SEXUALLY_EXPLICIT, DANGEROUS_CONTENT }

enum class BlockThreshold { UNSPECIFIED, LOW_AND_ABOVE, MEDIUM_AND_ABOVE, ONLY_HIGH, NONE }

class GenerationConfig
