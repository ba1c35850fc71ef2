// Stand-in for the mobile ads SDK, which is not available here: the callback of a full-screen
// ad. Showing one calls onAdShowedFullScreenContent and then onAdDismissedFullScreenContent.
package com.google.android.gms.ads;

/** Hears a full-screen ad being shown and closed; every method does nothing by default. */
public abstract class FullScreenContentCallback {
    /** The ad is closed and the app is back on screen. */
    public void onAdDismissedFullScreenContent() {
    }

    /** The ad could not be shown; never called here. */
    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    /** The ad is on screen. */
    public void onAdShowedFullScreenContent() {
    }
}
