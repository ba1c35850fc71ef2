/*
 * Checks that scheduling the same RetryTask again, even through a second RetryScheduler, replaces
 * its pending run instead of adding one.
 */
package com.lib.ads.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RetrySchedulerTest {

    @Test
    public void schedulingATaskAgainReplacesItsPendingRun() {
        int[] runs = {0};
        RetryTask task = new RetryTask(() -> runs[0]++);

        new RetryScheduler().schedule(task, 1000);
        new RetryScheduler().schedule(task, 3000);
        // At 2000 ms the 1000 ms run is past due yet nothing ran, so it was replaced; the task
        // then runs once at 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, runs[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, runs[0]);
    }
}
