/*
 * Posts RetryTasks to one static main-looper Handler and tags each post with the scheduler as its
 * token, so cancel drops only that scheduler's pending runs.
 */
package com.lib.ads.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Runs RetryTasks on the main thread after a delay, e.g. to retry a failed ad load. */
public class RetryScheduler {
    /** One handler for every scheduler, so any of them can replace a task's pending run. */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs task on the main thread after delayMs. If the task is still waiting from an earlier
     * schedule (from this or another scheduler), that run is dropped and only this one happens.
     */
    public void schedule(RetryTask task, long delayMs) {
        // removeCallbacks matches the task alone and ignores the token, which is how a run queued
        // by another scheduler gets replaced.
        HANDLER.removeCallbacks(task);
        HANDLER.postAtTime(task, this, SystemClock.uptimeMillis() + delayMs);
    }

    /** Drops the runs that this scheduler still has waiting. */
    public void cancel() {
        HANDLER.removeCallbacksAndMessages(this);
    }
}
