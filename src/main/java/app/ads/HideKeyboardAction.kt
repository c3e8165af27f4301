package app.ads

import androidx.compose.ui.platform.SoftwareKeyboardController
import app.chat2.getChatViewModel

/**
 * Every index runs the same three steps in the same order: start sending, clear the prompt
 * text, then hide the keyboard.
 */
class HideKeyboardAction(private val keyboardController: SoftwareKeyboardController?, private val index: Int) :
    () -> Unit {
    override fun invoke() {
        // Blank input is ignored, as on Send: another ad callback of the same Send has sent it already.
        if (getChatViewModel().promptText.value.isBlank()) return
        when (index) {
            0 -> {
                getChatViewModel().startSending()
                getChatViewModel().setPromptText("")

                // With a null controller, hiding is skipped but the view-model steps still run.
                keyboardController?.hide()
            }

            1 -> {
                getChatViewModel().startSending()
                getChatViewModel().setPromptText("")

                keyboardController?.hide()
            }

            2 -> {
                getChatViewModel().startSending()
                getChatViewModel().setPromptText("")

                keyboardController?.hide()
            }

            else -> {
                getChatViewModel().startSending()
                getChatViewModel().setPromptText("")

                keyboardController?.hide()
            }
        }
    }
}
