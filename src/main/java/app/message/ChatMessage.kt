/*
 * Holds in-memory chat messages, plus display-mode and model choices.
 */
package app.message

import android.graphics.Bitmap

data class ChatMessage(val fromUser: Boolean, val text: String, val image: Bitmap?)

enum class DisplayMode { SHORT }

enum class ModelType { GeminiPro, GeminiProVision }
