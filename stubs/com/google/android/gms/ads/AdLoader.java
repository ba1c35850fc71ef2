// Stand-in for the mobile ads SDK, which is not available here: loads native ads. With no ad
// network every load succeeds a moment later, on the main thread, with a blank ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Loads native ads for one ad unit and hands them to its listeners. */
public final class AdLoader {
    /** How long a load takes before the ad is handed over. */
    private static final long LOAD_DELAY_MS = 100;

    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    /**
     * Loads one blank native ad and, on the main thread a moment later, hands it to the native ad
     * listener. The ad reports its impression to this loader's {@link AdListener}.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdLoaded(new NativeAd(adListener));
            }
        }, LOAD_DELAY_MS);
    }

    /** Builds an {@link AdLoader}; later changes to the builder do not affect a built loader. */
    public static final class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        /**
         * The context and ad unit id are ignored here, so every unit loads the same blank ad; the
         * SDK's loader requests that unit's own ads.
         */
        public Builder(Context context, String adUnitId) {
        }

        /** Sets the listener that gets each loaded native ad. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        /** Sets the listener that hears the loaded ads' impressions. */
        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /** Takes how native ads should be made; a blank ad has nothing to make. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdListener, adListener);
        }
    }
}
