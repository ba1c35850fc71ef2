/*
 * Forwards a tap on the photo grid to the activity's photo adapter, which toggles that photo's
 * selection.
 */
package app.photo.recovery.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drarenex.photorecovery.activity.RecoverActivity;

/**
 * A tap on a photo toggles its selection; the adapter then reports the new count to the screen.
 */
public class PhotoItemClickListener implements OnItemClickListener {
    private final RecoverActivity activity;

    public PhotoItemClickListener(RecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter argument is not used; the position is applied to activity.photosAdapter, so
        // the grid must show that adapter's list.
        activity.photosAdapter.toggleSelection(position);
    }
}
