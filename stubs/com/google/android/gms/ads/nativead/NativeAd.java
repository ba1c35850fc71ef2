// Stand-in for the mobile ads SDK, which is not available here: a native ad. With no ad network
// every native ad is blank: it has no text, image, price or rating, so every getter returns null.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

/** A blank native ad that reports its impression once, the first time it is on screen. */
public final class NativeAd {
    private final AdListener listener;
    private boolean impressionReported;

    /** Made by an AdLoader for each load; the impression goes to that loader's listener. */
    public NativeAd(AdListener listener) {
        // The real NativeAd is abstract and has no public constructor; here the ad holds a
        // listener so that its impression can be reported.
        this.listener = listener;
    }

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    /** Tells the loader's listener the ad was seen; later calls do nothing. */
    void reportImpression() {
        if (!impressionReported) {
            impressionReported = true;
            if (listener != null) {
                listener.onAdImpression();
            }
        }
    }

    /** An image of a native ad, such as its icon. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /** Hears a native ad being loaded. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
