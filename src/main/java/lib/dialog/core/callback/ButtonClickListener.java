package lib.dialog.core.callback;

import android.view.View;

/** Click listener of a dialog button. */
public interface ButtonClickListener<D extends DialogBase> {
    /** Returns true to keep the dialog open, false to close it. */
    boolean onClick(D dialog, View v);
}
