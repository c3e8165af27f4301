/*
 * Sets isAdLoading from 1 s to 4 s after the call, then clears it and the typing flag.
 */
package app.ads

import androidx.compose.runtime.MutableState
import app.chat2.getChatViewModel
import kotlinx.coroutines.delay

internal suspend fun ToggleFlagCoroutine(isAdLoading: MutableState<Boolean>) {
    delay(1000)
    isAdLoading.value = true
    delay(3000)
    isAdLoading.value = false
    getChatViewModel().isTyping.value = false
}
