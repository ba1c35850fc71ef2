/*
 * Gives every screen the same helpers on top of FragmentActivity: the title and up arrow on the
 * platform action bar, the status bar colour, and one modal loading dialog at a time. The dialog
 * is built in code by the first showLoading and reused while it is showing. hideLoading tears it
 * down, and onDestroy also calls hideLoading. The store field is set at the start of onCreate, so
 * subclasses can use it from their own onCreate on.
 */
package app.ads.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.photo.core.util.PreferenceStore;

import com.drarenex.photorecovery.R;

/**
 * Base of the app's screens: the title bar (the platform ActionBar of the app theme) with its
 * title and back arrow, the status bar colour, a loading dialog and the settings store.
 */
public class BaseActivity extends FragmentActivity {
    /** The app's key-value store; ready once super.onCreate has returned. */
    protected PreferenceStore store;

    private AlertDialog loadingDialog;
    private TextView loadingText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Made before super.onCreate, so anything that super.onCreate runs, such as restoring
        // fragments, already finds it set.
        store = new PreferenceStore(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window when the screen closes while
        // loading.
        hideLoading();
        super.onDestroy();
    }

    /** Sets the title shown in the title bar. */
    public void setToolbarTitle(CharSequence title) {
        setTitle(title);
    }

    /** Shows or hides the up arrow; tapping it acts like the back key. */
    public void setBackEnabled(boolean enabled) {
        getActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    /** Replaces the up arrow's icon. */
    public void setNavigationIcon(int drawableRes) {
        getActionBar().setHomeAsUpIndicator(drawableRes);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the up arrow down the back key's path, so a subclass that changes back
            // handling changes both.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** false colours the status bar with the app colour; true leaves the theme's. */
    public void setDefaultStatusBar(boolean useDefault) {
        if (!useDefault) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primary, getTheme()));
        }
    }

    /**
     * Shows a loading dialog with message that the user cannot dismiss, or updates its message
     * when it is already showing. Main thread only.
     */
    public void showLoading(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingText.setText(message);
            return;
        }
        // 24 dp in pixels; at a density of 3 that is 72 pixels of padding.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.addView(new ProgressBar(this));
        loadingText = new TextView(this);
        loadingText.setPadding(padding, 0, 0, 0);
        loadingText.setText(message);
        row.addView(loadingText);
        // Not cancelable, so neither the back key nor a tap outside closes it; only hideLoading
        // does.
        loadingDialog = new AlertDialog.Builder(this)
                .setView(row)
                .setCancelable(false)
                .create();
        loadingDialog.show();
    }

    /** Closes the loading dialog if it is showing. */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showLoading builds a fresh dialog instead of updating a
            // dismissed one.
            loadingDialog = null;
            loadingText = null;
        }
    }
}
