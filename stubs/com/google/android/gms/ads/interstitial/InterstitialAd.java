// Stand-in for the mobile ads SDK, which is not available here: an interstitial ad. With no ad
// network every load succeeds a moment later, on the main thread, with a blank ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** A full-screen ad shown between screens. */
public final class InterstitialAd {
    /** How long a load takes before the ad is handed over. */
    private static final long LOAD_DELAY_MS = 100;

    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads a blank ad for the unit; the callback gets it on the main thread a moment later. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        // The request is ignored and a blank ad always arrives after 100 ms, while a real load can
        // fail.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)), LOAD_DELAY_MS);
    }

    /** The ad unit this ad was loaded for. */
    public String getAdUnitId() {
        return adUnitId;
    }

    /** Sets the callback that hears the ad being shown and closed. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the blank ad: the callback, if set, hears it shown and then closed, at once. */
    public void show(Activity activity) {
        // Nothing is shown here and both callbacks run at once, while the real ad calls the
        // dismiss callback only when the user closes it.
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
