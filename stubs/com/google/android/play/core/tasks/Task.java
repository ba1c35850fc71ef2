// Stand-in for the app-store tasks API, which is not available here: the result of a store call.
package com.google.android.play.core.tasks;

/** The result of a store call, which may have failed. */
public abstract class Task<T> {
    /** True if the call succeeded. */
    public abstract boolean isSuccessful();

    /** The result of a successful call. */
    public abstract T getResult();

    /** Why the call failed, or null if it succeeded. */
    public abstract Exception getException();

    /** Adds a listener; if the task is already complete it runs at once on the calling thread. */
    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);
}
