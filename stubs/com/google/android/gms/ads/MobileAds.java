// Stand-in for the mobile ads SDK, which is not available here: there is no ad network, so
// starting the SDK only records what the app asked for.
package com.google.android.gms.ads;

import android.content.Context;

/** Entry point of the ads SDK: starts it and holds the request settings. */
public final class MobileAds {
    private static Context appContext;
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    /** Records the application context; nothing needs to be started without a network. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Records the settings that apply to every later request. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
