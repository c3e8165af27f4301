/*
 * Supplies the parts of Gemini request contents as builder callbacks. These are a user and model
 * preamble pair, one text part per history entry, and image-plus-text parts for the message being
 * sent. Each callback reads the view model when invoked, not when created.
 */
package app.chat

import app.message.ChatMessage
import com.google.ai.client.generativeai.type.Content

internal class UserPreambleContent(private val vm: ChatViewModel) : (Content.Builder) -> Unit {
    override fun invoke(b: Content.Builder) {
        // The response length's enum name, lowercased, ends the instruction.
        b.text("You are Gemini, a helpful assistant. Keep answers ${vm.getResponseLength().name.lowercase()}.")
    }
}

internal class ModelPreambleContent(private val vm: ChatViewModel) : (Content.Builder) -> Unit {
    override fun invoke(b: Content.Builder) {
        b.text("Understood.")
    }
}

internal class HistoryEntryContent(private val prefix: String, private val msg: ChatMessage) : (Content.Builder) -> Unit {
    override fun invoke(b: Content.Builder) {
        // The prefix is joined with no separator, so it must carry its own spacing.
        b.text(prefix + msg.text)
    }
}

internal class ImageMessageContent(private val vm: ChatViewModel) : (Content.Builder) -> Unit {
    override fun invoke(b: Content.Builder) {
        b.image(vm.getCurrentMessage()!!.image!!)
        b.text(vm.getCurrentMessage()!!.text)
    }
}

internal class TextMessageContent(private val vm: ChatViewModel, private val index: Int) : (Content.Builder) -> Unit {
    override fun invoke(b: Content.Builder) {
        // The image comes from the pending message at index, the text from the current message.
        b.image(vm.pendingMessages[index].image!!)
        b.text(vm.getCurrentMessage()!!.text)
    }
}
