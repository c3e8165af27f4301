package app.chat

internal suspend fun ChatViewModel.typewrite(followupPercents: List<String>) {
    for (pct in followupPercents) {
        // 35 ms before each fragment: ten fragments take 350 ms.
        kotlinx.coroutines.delay(35L)
        setReplyText(getReplyText() + pct)
    }
}
