// Stand-in for the mobile ads SDK, which is not available here: a rewarded interstitial ad.
// With no ad network every load succeeds a moment later, on the main thread, with a blank ad.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/** A full-screen ad that pays the user a reward for watching it. */
public final class RewardedInterstitialAd {
    /** How long a load takes before the ad is handed over. */
    private static final long LOAD_DELAY_MS = 100;

    private final String adUnitId;
    private FullScreenContentCallback callback;

    private RewardedInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads a blank ad for the unit; the callback gets it on the main thread a moment later. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedInterstitialAdLoadCallback loadCallback) {
        // The request is ignored and a blank ad always arrives after 100 ms, while a real load can
        // fail.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> loadCallback.onAdLoaded(new RewardedInterstitialAd(adUnitId)), LOAD_DELAY_MS);
    }

    /** The ad unit this ad was loaded for. */
    public String getAdUnitId() {
        return adUnitId;
    }

    /** Sets the callback that hears the ad being shown and closed. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the blank ad, before this returns: the callback hears it shown, the listener gets
     * the reward, then the callback hears it closed.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        // The reward is paid at once, even with no callback set, while the real ad pays it only
        // after the user has watched enough.
        rewardListener.onUserEarnedReward(new RewardItem());
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
