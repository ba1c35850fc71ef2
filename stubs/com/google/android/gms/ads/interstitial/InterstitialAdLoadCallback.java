// Stand-in for the mobile ads SDK, which is not available here: hears how an interstitial load
// ended.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** Hears how an interstitial load ended; both methods do nothing by default. */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    /** Never called here, since loads always succeed. */
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
