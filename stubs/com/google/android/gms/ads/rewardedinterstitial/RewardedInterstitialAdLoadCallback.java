// Stand-in for the mobile ads SDK, which is not available here: hears how a rewarded
// interstitial load ended.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

/** Hears how a rewarded interstitial load ended; both methods do nothing by default. */
public abstract class RewardedInterstitialAdLoadCallback {
    public void onAdLoaded(RewardedInterstitialAd ad) {
    }

    /** Never called here, since loads always succeed. */
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
