/*
 * Covers the main screen's flows under Robolectric: storage permission around the scan card,
 * stored purchase flags, ad slots, menu items and the back prompt. Each test builds MainActivity
 * with setup and reads the intents it started through the shadow, one at a time. Tests on billing
 * add purchases to BillingClient's static test list, which forgetPurchases empties after each
 * test. Tests on ads call freshAds first so the cached views belong to this test's application.
 */
package com.drarenex.photorecovery.activity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.drarenex.photorecovery.TestSupport.freshAds;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import app.ads.PrefKeys;
import app.ads.Variable;
import app.photo.core.util.PreferenceStore;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.drarenex.photorecovery.R;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * The application Robolectric created for the current test; its shadow grants or denies
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The test purchase list is static, so it would otherwise carry over into later tests.
     */
    @After
    public void forgetPurchases() {
        BillingClient.clearTestPurchases();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each call consumes one started intent, so calling it twice shows whether a second screen was
     * started.
     */
    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * After the click, idling the main looper runs whatever the button posted.
     */
    private static void click(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanWithPermissionOpensTheRecoveryScreen() {
        shadowOf(app).grantPermissions(READ);
        MainActivity main = launch();

        main.findViewById(R.id.cd_scan).performClick();

        assertEquals(Recovery2Activity.class.getName(), nextScreen(main));
    }

    @Test
    public void scanWithoutPermissionExplainsAsksAndOpensTheRecoveryScreenOnceGranted() {
        shadowOf(app).denyPermissions(READ);
        MainActivity main = launch();
        // With a rationale requested, the scan first shows the explanation dialog instead of
        // asking at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);

        main.findViewById(R.id.cd_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.rationale_storage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        // 123 is the request code the activity asks with, and the same code is fed back below.
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        // Robolectric records the system's permission request as a started intent with this
        // action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        // The grant is applied before the result arrives so that the activity's own permission
        // check passes.
        shadowOf(app).grantPermissions(READ);
        main.onRequestPermissionsResult(123, new String[]{READ}, new int[]{PERMISSION_GRANTED});
        assertEquals(Recovery2Activity.class.getName(), nextScreen(main));
        // Exactly one screen was started for the grant.
        assertNull(nextScreen(main));
    }

    @Test
    public void permissionDeniedForGoodLeadsToTheAppSettings() {
        shadowOf(app).denyPermissions(READ);
        MainActivity main = launch();
        // No rationale is requested here, so the tap asks for the permission directly.
        main.findViewById(R.id.cd_scan).performClick();

        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        main.onRequestPermissionsResult(123, new String[]{READ}, new int[]{PERMISSION_DENIED});
        // The denial starts the holder activity, which is built from that intent to show the
        // settings prompt.
        Activity prompt = Robolectric.buildActivity(AppSettingsDialogHolderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opened is this app's details page.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    @Test
    public void withoutPurchasesBothFlagsAreStoredFalseASecondAfterResume() {
        launch();
        PreferenceStore store = new PreferenceStore(app);
        // Right after launch, nothing has been stored for VIP yet.
        assertNull(store.get(PrefKeys.VIP));

        // One second of main-looper time lets the purchase check finish and store its results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(false, store.get(PrefKeys.AD_PURCHASED));
        assertEquals(false, store.get(PrefKeys.VIP));
    }

    @Test
    public void removeAdsPurchaseIsStoredAndRemovesTheAdViews() throws Exception {
        MainActivity main = launch();
        // With no purchase yet, the tap leaves the ad view in place.
        main.findViewById(R.id.cd_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.my_template));

        // A purchase of the remove-ads product with purchaseState 1, which the second tap then
        // finds.
        BillingClient.addTestPurchase(new Purchase("{\"productId\":\"" + Variable.removeAdsSkuID
                + "\",\"purchaseToken\":\"token\",\"purchaseState\":1}", ""));
        main.findViewById(R.id.cd_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(true, new PreferenceStore(app).get(PrefKeys.AD_PURCHASED));
        // Both ad containers are removed from the layout, not just emptied.
        assertNull(main.findViewById(R.id.my_template));
        assertNull(main.findViewById(R.id.my_template2));
    }

    @Test
    public void adSlotsTakeTheCachedBannerAndNativeViews() {
        freshAds();
        MainActivity main = launch();

        ViewGroup top = main.findViewById(R.id.my_template);
        ViewGroup bottom = main.findViewById(R.id.my_template2);
        // The top slot holds a view with the primary id and the bottom slot a view with
        // ad_headline; those are the cached banner and native views.
        assertNotNull(top.getChildAt(0).findViewById(R.id.primary));
        assertNotNull(bottom.getChildAt(0).findViewById(R.id.ad_headline));
    }

    @Test
    public void menuItemsShareOpenTheRestoredPhotosAndThePrivacyPage() {
        MainActivity main = launch();

        main.findViewById(R.id.nav_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text carries the package name so the link points to this app.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));

        main.findViewById(R.id.nav_photo).performClick();
        assertEquals(ImageBrowserActivity.class.getName(), nextScreen(main));

        main.findViewById(R.id.nav_web).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("privacy-policy"));
    }

    @Test
    public void backAsksBeforeLeavingAndOkFinishes() {
        MainActivity main = launch();

        // Back only opens the confirmation; the activity keeps running until OK is pressed.
        main.onBackPressed();
        assertTrue(!main.isFinishing());
        click(DialogInterface.BUTTON_POSITIVE);

        assertTrue(main.isFinishing());
    }
}
