/*
 * Holds the context that PromptDialog builds its AlertDialog on, in a static weak reference that
 * each init replaces.
 */
package lib.dialog.core;

import android.content.Context;

import java.lang.ref.WeakReference;

/** Remembers the context that the next dialogs are shown on. */
public final class DialogSetup {
    /**
     * Starts as an empty reference, so getContext returns null before the first init rather than
     * failing.
     */
    private static WeakReference<Context> context = new WeakReference<>(null);

    private DialogSetup() {
    }

    /**
     * Sets the context for the dialogs shown next. Call it with the current activity before
     * showing a dialog; it is held weakly, so a finished activity is not kept alive.
     */
    public static void init(Context ctx) {
        context = new WeakReference<>(ctx);
    }

    /** The context given to the last init, or null once it has been collected. */
    public static Context getContext() {
        return context.get();
    }
}
