/*
 * Holds at most one loaded interstitial and at most one app-open ad. Showing either one clears its
 * field before the ad is shown, so it is shown once. No load-failure handler is set, so a failed
 * load leaves the field as it was. The interstitial runs onDone either straight away or on
 * dismissal, depending on AdFollowUp. The app-open ad runs onComplete on dismissal and then loads
 * a replacement.
 */
package app.chat2

import actions.AdFollowUp
import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** Interstitial ad: loaded on demand, shown once. */
class InterstitialAdManager {
    @JvmField
    var loaded: InterstitialAd? = null

    /**
     * Each call starts a new load. A later success overwrites an ad that was never shown.
     */
    fun load(context: Context, onLoaded: () -> Unit) {
        InterstitialAd.load(context, "YOUR_AD_UNIT_ID", AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) { loaded = ad; onLoaded() }
        })
    }

    fun show(context: Context, onDone: () -> Unit, followUp: AdFollowUp) {
        // With no ad loaded, nothing is shown and onDone never runs, whatever followUp says.
        val ad = loaded ?: return
        loaded = null
        // AFTER_LOAD runs onDone before the ad appears. AFTER_SHOW waits for dismissal.
        if (followUp == AdFollowUp.AFTER_LOAD) onDone()
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() { if (followUp == AdFollowUp.AFTER_SHOW) onDone() }
        }
        ad.show(context as Activity)
    }
}

/** App-open ad: loaded at start and again after each show; shown when a chat is opened from the history. */
class AppOpenAdManager {
    private var appOpenAd: AppOpenAd? = null

    fun loadAd(context: Context) {
        AppOpenAd.load(context, "YOUR_AD_UNIT_ID", AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) { appOpenAd = ad }
        })
    }

    fun showAdIfAvailable(context: Context, onComplete: () -> Unit) {
        // With no ad, onComplete runs at once, so the caller always proceeds.
        val ad = appOpenAd ?: return onComplete()
        appOpenAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            // Reloading only after dismissal keeps a single app-open ad in flight.
            override fun onAdDismissedFullScreenContent() { onComplete(); loadAd(context) }
        }
        ad.show(context as Activity)
    }
}
