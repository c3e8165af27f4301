package app.chat

internal suspend fun ChatViewModel.saveAdCredits(credits: Int) {
    // Persists the credits unchanged.
    userPreferences.setAdCredits(credits)
}

// Stores the number of rewarded ads watched (compared with dailyAdLimit).
internal suspend fun saveAdsWatched(vm: ChatViewModel, watched: Int) = vm.userPreferences.setAdsWatched(watched)
