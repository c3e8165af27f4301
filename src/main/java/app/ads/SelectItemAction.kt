package app.ads

import app.chat2.getChatViewModel

class SelectItemAction(private val index: Int) : () -> Unit {
    override fun invoke() {
        // Passes this action's index to retryAttempt on every run.
        getChatViewModel().retryAttempt.intValue = index
    }
}
