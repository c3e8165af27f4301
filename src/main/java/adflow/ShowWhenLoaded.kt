package adflow

import actions.AdFollowUp
import android.content.Context
import app.chat2.InterstitialAdManager

/** Load callback of an interstitial: shows the ad as soon as it is loaded. */
class ShowWhenLoaded(
    private val ads: InterstitialAdManager, private val context: Context,
    private val onDone: () -> Unit, private val followUp: AdFollowUp, private val index: Int
) : () -> Unit {
    override fun invoke() = ads.show(context, onDone, followUp)
}
