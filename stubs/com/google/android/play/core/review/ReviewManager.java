// Stand-in for the app-store in-app review API, which is not available here: with no store a review
// request fails, and launching a review flow ends at once with nothing shown.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/** Asks the store to let the user review the app. */
public final class ReviewManager {
    ReviewManager() {
    }

    /** Returns a task that has failed: there is no store to review the app in. */
    public Task<ReviewInfo> requestReviewFlow() {
        // The real manager asks the store and can succeed with a ReviewInfo, while here the task
        // always fails.
        return new CompletedTask<>(null,
                new IllegalStateException("No app store to review the app in"));
    }

    /** Returns a task that has completed: there is no store, so nothing is shown. */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new CompletedTask<>(null, null);
    }

    /** A task that is already complete, with a result or with the exception it failed with. */
    private static final class CompletedTask<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        CompletedTask(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public T getResult() {
            if (exception != null) {
                throw new IllegalStateException("The task failed", exception);
            }
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            // The listener runs at once on the calling thread, while the real task runs it later
            // on the main thread.
            listener.onComplete(this);
            return this;
        }
    }
}
