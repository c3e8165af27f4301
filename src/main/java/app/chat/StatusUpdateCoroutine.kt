package app.chat

/**
 * Copies four repository flags into view-model state, one property each.
 */
internal suspend fun ChatViewModel.updateStatus() {
    val repo = this.chatRepository
    this.isSubscribed.value = repo.isPremiumUser()
    this.isNetworkAvailable.value = repo.isSaveImageEnabled()
    this.isWelcomeShown.value = repo.isStreamMessageEnabled()
    this.isInputReady.value = repo.isStartMessageEnabled()
}
