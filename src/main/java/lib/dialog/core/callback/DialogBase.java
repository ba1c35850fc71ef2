/*
 * Lets callbacks check whether a dialog is showing and close it.
 */
package lib.dialog.core.callback;

/** Base of the library's dialogs. */
public abstract class DialogBase {
    public abstract boolean isShowing();

    public abstract void dismiss();
}
