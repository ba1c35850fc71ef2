// Stand-in for the mobile ads SDK, which is not available here: the view for a native ad's
// image or video. Blank ads have neither, so it stays an empty frame.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows the main image or video of a native ad. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
