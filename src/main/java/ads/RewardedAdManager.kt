package ads

import android.app.Activity
import android.content.Context
import app.chat.saveAdsWatched
import app.chat2.getChatViewModel
import app.chat2.showToast
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.launch

class RewardedAdManager{
    @JvmField
    var rewardedAd: RewardedAd? = null

    fun loadRewardedAd(context: Context, onLoaded: () -> Unit) {
        if (rewardedAd != null || getChatViewModel().getSubscribed()) return
        // With dailyAdLimit 3, loading still runs at 3 ads watched and stops only at 4.
        if(getChatViewModel().adsWatched.value > getChatViewModel().dailyAdLimit.intValue) return
        val adRequest = AdRequest.Builder().build()
        val adUnitId = "YOUR_AD_UNIT_ID"

        RewardedAd.load(
            context,
            adUnitId,
            adRequest,
            RewardedLoadCallback(this, onLoaded)
        )
    }

    fun showRewardedAd(context: Context, rewardListener: OnUserEarnedRewardListener, onClick: () -> Unit
    ) {
        if(getChatViewModel().getSubscribed()) return
        if(getChatViewModel().adsWatched.value > getChatViewModel().dailyAdLimit.intValue){
            showToast(context, "Daily Limit Reached")
            return
        }
        rewardedAd?.apply {
            fullScreenContentCallback = FullScreenCallbackAdapter(this@RewardedAdManager, onClick)
            // Here context must be an Activity, or the cast throws.
            show(context as Activity, rewardListener)
            val chatViewModel = getChatViewModel()
            // A watched ad is counted as soon as the ad is shown, not when the reward is earned.
            val updatedWatched = chatViewModel.adsWatched.value + 1
            chatViewModel.viewModelScope.launch { saveAdsWatched(chatViewModel, updatedWatched) }
        }
        // Cleared first, or the load below would return early while an ad is still held.
        rewardedAd = null
        loadRewardedAd(context, UnitFunction.ACTION_THREE)
    }
}
