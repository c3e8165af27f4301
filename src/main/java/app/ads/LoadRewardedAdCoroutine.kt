/*
 * Waits 500 ms, then asks the shared rewardedAd object to load an ad for this context.
 */
package app.ads

import android.content.Context
import ads.UnitFunction
import app.chat2.rewardedAd
import kotlinx.coroutines.delay

suspend fun LoadRewardedAdCoroutine(context: Context) {
    delay(500)
    rewardedAd.loadRewardedAd(context, UnitFunction.ACTION_ZERO)
}
