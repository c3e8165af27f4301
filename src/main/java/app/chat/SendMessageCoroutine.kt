/*
 * Sends the prompt to the selected model and builds the reply text from streamed fragments. A user
 * placeholder is made from getChatViewModel's prompt and image, and the reply state is reset. Then
 * either ChatSendTask gets the preambles plus history, or ContentStreamTask gets a single content.
 * Both run on the IO dispatcher and append fragments through TextAppendLambda, and sendMessage
 * runs last.
 */
package app.chat

import app.chat2.getChatViewModel
import app.chat3.ChatSendTask
import app.chat3.ContentStreamTask
import app.message.ChatMessage
import app.message.ModelType
import com.google.ai.client.generativeai.type.Content
import com.google.ai.client.generativeai.type.content
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Les modèles texte reçoivent tout l'historique ; le modèle vision ne reçoit que le dernier message.
internal suspend fun ChatViewModel.sendLatestMessage() {
    isGenerating.value = true
    val placeholder = ChatMessage(
        true,
        getChatViewModel().promptText.value,
        getChatViewModel().attachedImage.value,
    )
    getChatViewModel().currentMessage.value = placeholder
    // Records the open chat id at send time, before any reply arrives.
    sendChatId.intValue = openChatId.intValue
    isInputEnabled.value = true
    // The reply text starts empty because TextAppendLambda appends each fragment to it.
    setReplyText("")
    isLoaded.value = true

    if (selectedModel.value != ModelType.GeminiProVision) {
        val chatHistory = ArrayList<Content>()
        // Two preamble turns, user then model, come before the history, so three pending messages
        // make a list of five contents.
        chatHistory.add(content("user", UserPreambleContent(this)))
        chatHistory.add(content("model", ModelPreambleContent(this)))
        for (msg in pendingMessages) {
            val role = if (msg.fromUser) "user" else "model"
            // Messages that carry an image get a marker prefix line before their content.
            val prefix = if (msg.image == null) "" else "[User Attached Some Image]\n"
            chatHistory.add(content(role, HistoryEntryContent(prefix, msg)))
        }
        val fullChat = chatHistory.toList()
        val sentMessage = getCurrentMessage()!!
        val onResponse: (Any?) -> Unit = TextAppendLambda(this)
        // When ChatSendTask calls onError, any partial reply text is reset to empty.
        val onError: () -> Unit = { setReplyText("") }
        withContext(Dispatchers.IO) {
            ChatSendTask(
                repository,
                fullChat,
                sentMessage,
                onResponse,
                onError,
            ).send()
        }
    } else {
        // The vision path clears the attached image and persona before sending.
        attachedImage.value = null
        selectedPersona.value = emptyList()
        val sentMessage = getCurrentMessage()!!
        val input = if (sentMessage.image != null) {
            content(init = ImageMessageContent(this))
        } else {
            val index = ChatViewModel.lastValidIndex(getChatViewModel().pendingMessages)
            content(init = TextMessageContent(this, index))
        }
        val onResponse: (Any?) -> Unit = TextAppendLambda(this)
        withContext(Dispatchers.IO) {
            ContentStreamTask(
                repository,
                input,
                onResponse,
            ).stream()
        }
    }
    sendMessage(isLoaded.value)
}
