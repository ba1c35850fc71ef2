/*
 * Wraps an AlertDialog that is built and shown inside the constructor on DialogSetup's current
 * context, so every setter acts on a dialog already on screen. The static show methods are the
 * only way to create one; chained setters then add a custom view, button listeners, a dismiss
 * callback and cancelability. Button listeners replace the AlertDialog's own click handling, so a
 * tap closes the dialog only when the listener returns false.
 */
package lib.dialog.core.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import lib.dialog.core.DialogSetup;
import lib.dialog.core.callback.ButtonClickListener;
import lib.dialog.core.callback.CustomViewBinder;
import lib.dialog.core.callback.DialogBase;
import lib.dialog.core.callback.DismissCallback;

/**
 * A message dialog with up to two buttons and an optional custom view below the message, shown
 * at once on the context given to DialogSetup.init. The setters act on the shown dialog.
 * Main thread only.
 */
public class PromptDialog extends DialogBase {
    private final AlertDialog dialog;
    private final FrameLayout customFrame;
    private DismissCallback<? super PromptDialog> dismissCallback;

    private PromptDialog(String title, String message, String okText, String cancelText) {
        // DialogSetup.init must have been called with a live context first; getContext returns
        // null once that context has been collected.
        AlertDialog.Builder builder = new AlertDialog.Builder(DialogSetup.getContext());
        // The frame is built on the builder's themed context, so views inflated into it get the
        // dialog's theme.
        customFrame = new FrameLayout(builder.getContext());
        builder.setTitle(title).setMessage(message).setView(customFrame);
        if (!TextUtils.isEmpty(okText)) {
            // The listener is null here; setButtonListener attaches the real handling once the
            // dialog is shown.
            builder.setPositiveButton(okText, null);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, null);
        }
        dialog = builder.create();
        // Registered before show, and the field is read only at dismiss time, so a callback set
        // later still fires.
        dialog.setOnDismissListener(d -> {
            if (dismissCallback != null) {
                dismissCallback.onDismiss(this);
            }
        });
        // Showing the dialog here creates the button views that setButtonListener looks up with
        // getButton.
        dialog.show();
    }

    /** Shows a dialog with an OK and a cancel button; an empty text leaves its button out. */
    public static PromptDialog showTwoButtons(String title, String message, String okText, String cancelText) {
        return new PromptDialog(title, message, okText, cancelText);
    }

    /** Shows a dialog with a single OK button. */
    public static PromptDialog showOneButton(String title, String message, String okText) {
        return new PromptDialog(title, message, okText, null);
    }

    /** Inflates the binder's layout below the message and lets the binder fill it in. */
    public PromptDialog setCustomView(CustomViewBinder<? super PromptDialog> binder) {
        // attachToRoot is false so the view gets the frame's layout params; it is then added by
        // hand before onBind sees it.
        View view = LayoutInflater.from(dialog.getContext())
                .inflate(binder.getLayoutResId(), customFrame, false);
        customFrame.addView(view);
        binder.onBind(this, view);
        return this;
    }

    /** Runs listener when OK is tapped; the dialog stays open if it returns true. */
    public PromptDialog setOkButtonListener(ButtonClickListener<? super PromptDialog> listener) {
        setButtonListener(DialogInterface.BUTTON_POSITIVE, listener);
        return this;
    }

    /** Runs listener when cancel is tapped; the dialog stays open if it returns true. */
    public PromptDialog setCancelButtonListener(ButtonClickListener<? super PromptDialog> listener) {
        setButtonListener(DialogInterface.BUTTON_NEGATIVE, listener);
        return this;
    }

    /** Called once the dialog has been dismissed, however it was closed. */
    public PromptDialog setDismissCallback(DismissCallback<? super PromptDialog> callback) {
        this.dismissCallback = callback;
        return this;
    }

    /** Whether the back key and a tap outside close the dialog. */
    public PromptDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    private void setButtonListener(int which, ButtonClickListener<? super PromptDialog> listener) {
        Button button = dialog.getButton(which);
        // Replacing the button's click listener removes AlertDialog's automatic close after a tap,
        // so this lambda is the only thing that dismisses.
        button.setOnClickListener(v -> {
            if (!listener.onClick(this, v)) {
                dialog.dismiss();
            }
        });
    }
}
