// Stand-in for the app-store tasks API, which is not available here: hears a task complete.
package com.google.android.play.core.tasks;

/** Hears a {@link Task} complete, whether it succeeded or failed. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
