package app.chat

// Ajoute un fragment de texte à la fin du texte de la réponse.
internal class TextAppendLambda(
    private val viewModel: ChatViewModel,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Throws ClassCastException for null or any non-String value.
        val fragment = value as String
        viewModel.setReplyText(viewModel.getReplyText() + fragment)
    }
}
