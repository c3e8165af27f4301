/*
 * Its only step is logCreditUsed, so no state is reloaded here.
 */
package app.chat

internal suspend fun ChatViewModel.refresh() {
    logCreditUsed()
}
