// Stand-in for a mediation adapter's extras, which are not available here: builds the Bundle
// of settings a request hands to that adapter.
package com.google.ads.mediation.facebook;

import android.os.Bundle;

/** Builds the settings for the {@link FacebookAdapter}. */
public final class FacebookExtras {
    /** Key of the native-banner setting in the built Bundle. */
    private static final String KEY_NATIVE_BANNER = "native_banner";

    private boolean nativeBanner;

    /** Asks for ads in the adapter's native-banner format. */
    public FacebookExtras setNativeBanner(boolean nativeBanner) {
        this.nativeBanner = nativeBanner;
        return this;
    }

    /** Returns the settings as a Bundle. */
    public Bundle build() {
        Bundle extras = new Bundle();
        extras.putBoolean(KEY_NATIVE_BANNER, nativeBanner);
        return extras;
    }
}
