// Stand-in for the mobile ads SDK, which is not available here: with no ad network there is
// nothing to start or configure.
package com.google.android.gms.ads;

import android.content.Context;

/** Entry point of the ads SDK. */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Does nothing here, while the real call starts the SDK.
     */
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
