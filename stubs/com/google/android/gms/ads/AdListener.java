// Stand-in for the mobile ads SDK, which is not available here: the listener of an AdLoader.
package com.google.android.gms.ads;

/** Hears what happens to the ads of an {@link AdLoader}; every method does nothing by default. */
public abstract class AdListener {
    /** The user came back from the ad. */
    public void onAdClosed() {
    }

    /** A load failed; never called here, since loads always succeed. */
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** A loaded ad was shown on screen for the first time. */
    public void onAdImpression() {
    }
}
