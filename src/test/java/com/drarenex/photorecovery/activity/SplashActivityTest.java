/*
 * Checks, under Robolectric, that the splash screen opens MainActivity and finishes only once six
 * seconds of main-looper time have passed. It also checks that leaving the splash early cancels
 * that later start, and that the application's start-up preference defaults fill only keys that
 * have no value. The first two tests pause the choreographer and move the looper clock by hand
 * with idleFor, so each check sees exactly the time it names.
 */
package com.drarenex.photorecovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.ads.PrefKeys;
import app.photo.core.util.PreferenceStore;

import com.drarenex.photorecovery.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensMainScreenAfterSixSecondsAndNotBefore() {
        // Frames run as the clock moves, so the 6 s animations don't move it on their own.
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // 5900 ms stops 100 ms short of the six-second mark, so a start due at 6000 ms must not
        // have happened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // 200 more ms brings the clock to 6100 ms, just past the mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingDuringTheSplashOpensNothingLater() {
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // The back press comes at the one-second mark, followed by a full teardown; the 6000 ms
        // idle after it reaches 7000 ms, well past when the start would have fired.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void startUpDefaultsFillOnlyMissingKeys() {
        App app = (App) RuntimeEnvironment.getApplication();
        PreferenceStore store = new PreferenceStore(app);
        assertEquals(false, store.get(PrefKeys.AD_PURCHASED));

        store.put(PrefKeys.AD_PURCHASED, true);
        store.put(PrefKeys.KEY_LOADED_ONCE, null);
        // Calling onCreate again reruns the start-up defaults: AD_PURCHASED already holds true and
        // must keep it, while KEY_LOADED_ONCE, set to null, gets false back.
        app.onCreate();

        assertEquals(true, store.get(PrefKeys.AD_PURCHASED));
        assertEquals(false, store.get(PrefKeys.KEY_LOADED_ONCE));
    }
}
