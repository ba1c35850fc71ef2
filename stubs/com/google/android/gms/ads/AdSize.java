// Stand-in for the mobile ads SDK, which is not available here: the size of a banner, in dp.
package com.google.android.gms.ads;

import android.content.Context;

/** The width and height of a banner ad, in dp. */
public final class AdSize {
    /** The shortest and tallest an adaptive banner gets, in dp. */
    private static final int MIN_HEIGHT_DP = 50;
    private static final int MAX_HEIGHT_DP = 90;

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * A banner as wide as asked, with a height that grows with the width (the 320 x 50 shape of
     * a standard banner), kept between 50 and 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context,
                                                                           int widthDp) {
        // The context is ignored here, while the real SDK also uses the device's screen to pick
        // the height.
        int height = Math.round(widthDp * 50f / 320f);
        return new AdSize(widthDp, Math.max(MIN_HEIGHT_DP, Math.min(MAX_HEIGHT_DP, height)));
    }
}
