/*
 * Wraps an activity so the colour of its status bar icons can be switched by toggling one system
 * UI flag on the window's decor view.
 */
package app.ads.util;

import android.app.Activity;
import android.view.View;

/** Sets how an activity's status bar content is drawn. */
public final class StatusBarHelper {
    private final Activity activity;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    /** true draws the status bar icons and text dark (for a light bar); false draws them light. */
    public void setDarkText(boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // Read, change one bit, write back, so any other system UI flags already set are kept.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
