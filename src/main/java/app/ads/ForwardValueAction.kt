package app.ads

import app.data.MessageEntity

class ForwardValueAction(
    private val onValue: (Any?) -> Unit,
    private val item: MessageEntity, private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Every branch passes item.chatId to onValue, so the outcome is the same for any index.
        when (index) {
            0 -> {
                when (index) {
                    0 -> onValue(item.chatId)
                    else -> onValue(item.chatId)
                }
            }

            else -> {
                when (index) {
                    0 -> onValue(item.chatId)
                    else -> onValue(item.chatId)
                }
            }
        }
    }
}
