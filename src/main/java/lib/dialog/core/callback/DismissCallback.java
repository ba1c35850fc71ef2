/*
 * The default onDismiss does nothing; PromptDialog calls it from its dismiss listener.
 */
package lib.dialog.core.callback;

/** Told when a dialog has been dismissed; override onDismiss. */
public abstract class DismissCallback<D extends DialogBase> {
    public void onDismiss(D dialog) {
    }
}
