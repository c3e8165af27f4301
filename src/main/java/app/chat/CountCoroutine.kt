package app.chat

internal suspend fun ChatViewModel.countMessages(messages: Int) {
    // Persists the count unchanged; openChatId state is not updated.
    userPreferences.setAdCredits(messages)
}

// Stores the number of rewarded ads watched (compared with dailyAdLimit).
internal suspend fun updateCoroutine(vm: ChatViewModel, watched: Int) = vm.userPreferences.setAdsWatched(watched)
