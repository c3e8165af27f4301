package app.ads

import app.chat2.getChatViewModel

class SelectItemAction(private val index: Int) : () -> Unit {
    override fun invoke() {
        // Passes this action's index to selectedPlanIndex on every run.
        getChatViewModel().selectedPlanIndex.intValue = index
    }
}
