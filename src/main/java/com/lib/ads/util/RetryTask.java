package com.lib.ads.util;

import android.os.Handler;

/** A job for RetryScheduler: runs the wrapped Runnable. */
public class RetryTask implements Runnable {
    private final Runnable action;
    /** Handler that holds this task's pending run, so a new schedule can replace it. */
    Handler pendingOn;

    public RetryTask(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        pendingOn = null;
        action.run();
    }
}
