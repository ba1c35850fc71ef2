/*
 * Decides for each grid cell which sides get a divider, leaving the grid's outer left and right
 * edges bare.
 */
package app.photo.recovery.ui;

import android.content.Context;

import app.ads.widget.GridItemDecoration;

import com.drarenex.photorecovery.activity.RecoverActivity;

/**
 * Dividers for the photo grid of {@link RecoverActivity}: no left divider in the first column and
 * no right divider in the last one.
 */
public class PhotoItemDecoration extends GridItemDecoration {
    public PhotoItemDecoration(Context context, RecoverActivity activity, int spanCount, int color) {
        super(context, spanCount, color);
    }

    @Override
    public boolean[] getSides(int position) {
        // With spanCount 3, position 5 is column 2: the left divider is drawn, the right one is
        // not, the bottom always is and the top never is.
        int column = position % spanCount;
        // left, top, right, bottom
        return new boolean[]{column != 0, false, column != spanCount - 1, true};
    }
}
