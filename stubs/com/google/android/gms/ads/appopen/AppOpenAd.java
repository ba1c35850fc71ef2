// Stand-in for the mobile ads SDK, which is not available here: an app-open ad. With no ad
// network every load succeeds a moment later, on the main thread, with a blank ad.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** A full-screen ad shown when the app comes to the foreground. */
public final class AppOpenAd {
    /** Asks for an ad laid out for portrait screens. */
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    /** How long a load takes before the ad is handed over. */
    private static final long LOAD_DELAY_MS = 100;

    private FullScreenContentCallback callback;

    private AppOpenAd() {
    }

    /** Loads a blank ad and hands it to the callback on the main thread a moment later. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback loadCallback) {
        // No network call is made: the request, unit and orientation are ignored, and a blank ad
        // always arrives after 100 ms, while a real load can fail.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> loadCallback.onAdLoaded(new AppOpenAd()), LOAD_DELAY_MS);
    }

    /** Sets the callback that hears the ad being shown and closed. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the blank ad: the callback hears it shown and then closed, before this returns. */
    public void show(Activity activity) {
        // No screen is shown and the activity is ignored; the real ad opens full-screen content
        // and calls the dismiss callback only when the user closes it.
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }

    /** Hears how a load ended; both methods do nothing by default. */
    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        /** Never called here, since loads always succeed. */
        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
