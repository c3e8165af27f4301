/*
 * Keeps RewardedAdManager.rewardedAd in step with the Google Mobile Ads SDK callbacks. A
 * successful load stores the ad and then runs onLoaded. A failed load or a failed show clears the
 * stored ad. A dismissal only runs onDismiss.
 */
package ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedLoadCallback(private val manager: RewardedAdManager, private val onLoaded: () -> Unit) : RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        // The ad is stored before onLoaded runs, so onLoaded can show it at once.
        manager.rewardedAd = ad
        onLoaded()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // On failure onLoaded is not called.
        manager.rewardedAd = null
    }
}

class FullScreenCallbackAdapter(private val manager: RewardedAdManager, private val onDismiss: () -> Unit) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() = onDismiss()

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        // onDismiss does not run when the ad fails to show.
        manager.rewardedAd = null
    }
}
