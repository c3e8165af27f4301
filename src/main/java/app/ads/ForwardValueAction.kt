package app.ads

import app.history.ChatHistoryEntry

class ForwardValueAction(
    private val onValue: (Any?) -> Unit,
    private val item: ChatHistoryEntry, private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Every branch passes item.value to onValue, so the outcome is the same for any index.
        when (index) {
            0 -> {
                when (index) {
                    0 -> onValue(item.value)
                    else -> onValue(item.value)
                }
            }

            else -> {
                when (index) {
                    0 -> onValue(item.value)
                    else -> onValue(item.value)
                }
            }
        }
    }
}
