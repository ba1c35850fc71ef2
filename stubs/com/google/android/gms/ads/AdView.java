// Stand-in for the mobile ads SDK, which is not available here: a banner view. With no ad
// network a load brings a blank banner, which only takes up the banner's height.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner ad view; {@link #loadAd} fills it with a blank banner a moment later. */
public class AdView extends FrameLayout {
    /** How long a load takes before the blank banner is in place. */
    private static final long LOAD_DELAY_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the ad unit; a blank banner is the same for every unit. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Sets the size of the banner; call it before {@link #loadAd}. */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Loads a blank banner, which a moment later, on the main thread, takes the banner height. */
    public void loadAd(AdRequest request) {
        // The request is ignored and nothing is fetched, while the real view loads an ad from the
        // network; here only a minimum height is set after 100 ms.
        handler.postDelayed(() -> {
            if (adSize != null) {
                float density = getResources().getDisplayMetrics().density;
                setMinimumHeight(Math.round(adSize.heightDp * density));
                requestLayout();
            }
        }, LOAD_DELAY_MS);
    }

    /** Drops a load that has not finished yet. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
