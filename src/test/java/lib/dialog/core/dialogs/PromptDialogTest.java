/*
 * Checks that an OK listener returning true leaves a PromptDialog on screen, while returning false
 * closes it and runs the dismiss callback exactly once. It also checks that an empty fourth label
 * hides the negative button. DialogSetup.init first gets a started Activity so the dialog has a
 * host, and the listener reads a flag the test flips between the two clicks.
 */
package lib.dialog.core.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import lib.dialog.core.DialogSetup;
import lib.dialog.core.callback.ButtonClickListener;
import lib.dialog.core.callback.DismissCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

    @Test
    public void aListenerReturningTrueKeepsTheDialogAndFalseClosesItOnce() {
        DialogSetup.init(Robolectric.buildActivity(Activity.class).setup().get());
        // One-element arrays let the anonymous listeners read and change values that the test also
        // sees.
        boolean[] keep = {true};
        int[] dismissed = {0};
        PromptDialog dialog = PromptDialog.showTwoButtons("Tips", "Message", "OK", "")
                .setOkButtonListener(new ButtonClickListener<PromptDialog>() {
                    @Override
                    public boolean onClick(PromptDialog d, View v) {
                        return keep[0];
                    }
                })
                .setDismissCallback(new DismissCallback<PromptDialog>() {
                    @Override
                    public void onDismiss(PromptDialog d) {
                        dismissed[0]++;
                    }
                });
        // The shown dialog is read back through Robolectric as the latest AlertDialog, which gives
        // access to its buttons.
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, shown.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());

        keep[0] = false;
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the pending main-looper work, so any dismissal work that was posted has run before
        // isShowing and the count are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed[0]);
    }
}
