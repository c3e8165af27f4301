// Stand-in for AdMob's RewardedAd: loads at once; show grants 5 credits, then the ad is dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;

    protected RewardedAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new RewardedAd());
    }

    public FullScreenContentCallback getFullScreenContentCallback() { return callback; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public RewardItem getRewardItem() {
        return new RewardItem() {
            public int getAmount() { return 5; }
            public String getType() { return "credits"; }
        };
    }

    /**
     * Grants the fixed reward at once on every show; the real ad grants it only once the user
     * earns it, and reports an impression.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        listener.onUserEarnedReward(getRewardItem());
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
