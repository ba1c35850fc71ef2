/*
 * Drives the browser of restored photos and the preview screen under Robolectric. open sets the
 * VIP and ad flags in preferences, writes two JPEGs into the recover folder and launches the
 * browser. choose lays out the list, taps a photo and then the action sheet row whose text matches
 * a string resource. With VIP, preview and open-with work; without it, a rating prompt appears on
 * launch and preview shows an upgrade dialog instead of starting anything.
 */
package com.drarenex.photorecovery.activity;

import static com.drarenex.photorecovery.TestSupport.image;
import static com.drarenex.photorecovery.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.PrefKeys;
import app.ads.util.PathUtils;
import app.photo.core.util.PreferenceStore;

import com.drarenex.photorecovery.R;
import com.github.chrisbanes.photoview.PhotoView;

import lib.support.app.widget.ActionSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

    private static File restoredFile(String name, int color) throws Exception {
        // The recover folder is what the browser lists, so files written here become its items.
        File file = new File(PathUtils.getRecoverDir(RuntimeEnvironment.getApplication()), name);
        Files.write(file.toPath(), image(Bitmap.CompressFormat.JPEG, color));
        return file;
    }

    private static ImageBrowserActivity open(boolean vip) throws Exception {
        // Both flags are written before launch because the activity reads them while starting.
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        store.put(PrefKeys.VIP, vip);
        store.put(PrefKeys.AD_PURCHASED, false);
        restoredFile("20240101_101010.jpg", Color.RED);
        restoredFile("20240102_101010.jpg", Color.BLUE);
        return Robolectric.buildActivity(ImageBrowserActivity.class).setup().get();
    }

    /** Taps the photo at position and then the action sheet's row with the given text. */
    private static void choose(ImageBrowserActivity activity, int position, int rowText) {
        RecyclerView list = activity.findViewById(R.id.rv_photos);
        // The list must be measured and laid out before view holders exist; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = null;
        // The last ActionSheet among the fragments is taken as the sheet the tap just opened.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ActionSheet) {
                sheet = (ActionSheet) fragment;
            }
        }
        row((ViewGroup) sheet.getDialog().getWindow().getDecorView(), activity.getString(rowText)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; returns null
     * if none matches.
     */
    private static View row(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            View found = child instanceof ViewGroup ? row((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void withVipPreviewOpensThePhotoAndOpenWithSavesADecodableCopy() throws Exception {
        ImageBrowserActivity activity = open(true);
        assertEquals(2, activity.adapter.getItemCount());

        choose(activity, 1, R.string.preview2);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the absolute path of the tapped photo in its "path" extra.
        assertEquals(activity.imageFiles.get(1).getAbsolutePath(), preview.getStringExtra("path"));

        choose(activity, 0, R.string.openwith);
        // Open-with writes one copy into Recovery under the root path, and that copy must still
        // decode as an image.
        File[] copies = new File(PathUtils.getRootPath(), "Recovery").listFiles();
        assertEquals(1, copies.length);
        assertNotNull(BitmapFactory.decodeFile(copies[0].getAbsolutePath()));
        // The dialog's message is the photopath string followed by the copy's absolute path.
        assertEquals(activity.getString(R.string.photopath) + copies[0].getAbsolutePath(),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button is the one that opens the copy with a viewing intent.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The copy is shared through a content URI whose authority is fixed here.
        assertEquals("com.vision.photopro.fileprovider", view.getData().getAuthority());
    }

    @Test
    public void withoutVipTheRatingPromptLeadsToTheStoreAndPreviewAsksToUpgrade() throws Exception {
        ImageBrowserActivity activity = open(false);
        // Without VIP, the rating prompt is already showing right after launch.
        assertEquals(activity.getString(R.string.rating),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button leaves for the store through an ACTION_VIEW intent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());

        choose(activity, 0, R.string.preview2);

        assertEquals(activity.getString(R.string.upgrade_tips),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Without VIP, preview only shows the upgrade dialog and starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void previewShowsTheImageAtThePathItIsGiven() throws Exception {
        File file = restoredFile("20240103_101010.jpg", Color.GREEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("path", file.getAbsolutePath());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        PhotoView photo = preview.findViewById(R.id.photo_view);

        // The photo is decoded asynchronously, so the test polls until a drawable is set.
        waitFor(() -> photo.getDrawable() != null);

        int pixel = ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0);
        // JPEG is lossy, so each channel is checked within 8 of pure green.
        assertEquals(255, Color.green(pixel), 8);
        assertEquals(0, Color.red(pixel) + Color.blue(pixel), 8);
    }
}
