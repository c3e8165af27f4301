/*
 * Copies four user preference flags into the view model's observable state values, reading them
 * one after another.
 */
package app.chat

internal suspend fun ChatViewModel.updateStatus() {
    val repo = this.userPreferences
    this.isSubscribed.value = repo.isPremiumUser()
    this.isSaveImagesEnabled.value = repo.isSaveImageEnabled()
    this.isStreamEnabled.value = repo.isStreamMessageEnabled()
    this.isWelcomeEnabled.value = repo.isStartMessageEnabled()
}
