// Stand-in for a runtime-permission library that is not served here: the prompt that sends the
// user to the app's settings page to grant a permission turned down for good.
package i.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class b_2 {
    private final Activity activity;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    /** Builds the prompt. */
    public static class b_3 {
        private final Activity activity;

        public b_3(Activity activity) {
            this.activity = activity;
        }

        /** Makes the prompt. */
        public b_2 a() {
            return new b_2(activity);
        }
    }

    /** Shows the prompt; OK opens the app's settings page. */
    public void d() {
        new AlertDialog.Builder(activity)
                .setTitle("Permission needed")
                .setMessage("This permission was turned down. You can grant it in the app's settings.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
