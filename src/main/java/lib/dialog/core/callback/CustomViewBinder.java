/*
 * Pairs a layout resource with the code that fills it: PromptDialog.setCustomView reads the id,
 * inflates the layout, and then passes the new view to onBind.
 */
package lib.dialog.core.callback;

import android.view.View;

/** Supplies a layout that a dialog inflates into its content, and fills it in. */
public abstract class CustomViewBinder<D extends DialogBase> {
    private final int layoutResId;

    public CustomViewBinder(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    /** Called with the dialog and the view inflated from the layout. */
    public abstract void onBind(D dialog, View v);
}
