/*
 * Robolectric tests of ad behavior: AdManager's interstitial and native-ad hand-out, and
 * AppOpenManager's showing on return to the foreground. Each test gets its own AdManager from
 * freshAds, runs the main looper by hand through idle, and reads the private nativeAds cache by
 * reflection where needed.
 */
package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.drarenex.photorecovery.TestSupport.freshAds;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.photo.core.util.PreferenceStore;

import com.drarenex.photorecovery.App;
import com.drarenex.photorecovery.AppOpenManager;
import com.drarenex.photorecovery.activity.SplashActivity;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    private static void idle(long millis) {
        // Runs the main-looper tasks that fall due within millis of emulated time, so delayed work
        // from the code under test can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void interstitialIsShownToUnpaidUsersOnlyUntilAdsAreRemoved() {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).create().get();
        AdManager ads = freshAds();

        assertTrue(ads.showInterstitialAd(new WeakReference<>(screen)));

        // Writes the purchase flag through a separate PreferenceStore on the same file, and the
        // idle lets any delayed reaction run before the checks.
        new PreferenceStore(app).put(PrefKeys.AD_PURCHASED, true);
        idle(500);
        assertFalse(ads.showInterstitialAd(new WeakReference<>(screen)));
        assertNull(ads.takeNativeAd());
    }

    @Test
    public void nativeViewsComeFilledAndEachTakeHandsOutTheNextOne() {
        AdManager ads = freshAds();

        NativeAdView first = ads.takeNativeAd();
        NativeAdView second = ads.takeNativeAd();

        assertNotNull(first.getHeadlineView());
        assertNotNull(first.getCallToActionView());
        // A filled view is expected to have its body view hidden or gone.
        assertTrue(first.getBodyView().getVisibility() != View.VISIBLE);
        assertNotSame(first, second);
    }

    @Test
    public void aCollectedNativeViewDoesNotHideTheOnesBehindIt() {
        AdManager ads = freshAds();
        // The private cache list is read by field name, so renaming that field breaks this test.
        List<SoftReference<NativeAdView>> cached = ReflectionHelpers.getField(ads, "nativeAds");
        // As the garbage collector does under memory pressure.
        cached.get(0).clear();

        // takeNativeAd has to skip the cleared entry and return a later one rather than null.
        assertNotNull(ads.takeNativeAd());
    }

    @Test
    public void appOpenAdIsShownWhenTheProcessComesToTheForeground() {
        AppOpenManager manager = new AppOpenManager(app);
        manager.loadAd();
        idle(200);
        Robolectric.buildActivity(SplashActivity.class).setup();
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Stopping the process lifecycle by hand, after a real activity is set up, puts the app in
        // the background with an ad loaded.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertTrue(manager.isAdAvailable());

        // The checks after this expect the ad to be used up at once and a new one to be available
        // after 200 ms of looper time.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);

        assertFalse(manager.isAdAvailable());
        idle(200);
        assertTrue(manager.isAdAvailable());
    }
}
