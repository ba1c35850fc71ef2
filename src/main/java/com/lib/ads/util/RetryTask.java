/*
 * Wraps a Runnable in its own object, which RetryScheduler uses as the key to replace or drop a
 * pending run.
 */
package com.lib.ads.util;

/** A job for RetryScheduler: runs the wrapped Runnable. */
public class RetryTask implements Runnable {
    private final Runnable action;

    public RetryTask(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.run();
    }
}
