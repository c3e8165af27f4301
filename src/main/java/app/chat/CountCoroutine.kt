package app.chat

internal suspend fun ChatViewModel.countMessages(messages: Int) {
    // Persists the count unchanged; openChatId state is not updated.
    chatRepository.setAdCredits(messages)
}

// Stores the number of rewarded ads watched (compared with maxRetries).
internal suspend fun updateCoroutine(vm: ChatViewModel, watched: Int) = vm.chatRepository.setAdsWatched(watched)
