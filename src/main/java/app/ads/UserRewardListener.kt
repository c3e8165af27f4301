package app.ads

import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import kotlinx.coroutines.launch
import app.chat.saveAdCredits
import app.chat2.getChatViewModel

internal object UserRewardListener : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(reward: RewardItem) {
        val viewModel = getChatViewModel()
        // The total is read now, in the callback. For example, 10 credits plus a reward of 5
        // passes 15 to saveAdCredits.
        val newValue = viewModel.adCredits.value + reward.amount
        viewModel.viewModelScope.launch { viewModel.saveAdCredits(newValue) }
    }
}
