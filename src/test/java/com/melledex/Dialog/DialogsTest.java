/*
 * Exercises the library's three dialogs on a live activity. AADialog fills its title, description
 * and button texts, and during createDialog hands its two button views and its id to the listener,
 * so the caller wires the clicks. AADialogProgress shows a percent text and bar that
 * update_percentage sets, and AADialogWaiting calls its listener once dismissed.
 */
package com.melledex.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellatro.khakrobe.ActivityMain;
import com.melledex.R;
import com.melledex.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    @Test
    public void confirmDialogShowsItsTextsAndHandsItsButtonsToTheListener() {
        // One-element arrays act as holders the anonymous listener can write to; dialog also lets
        // the listener reach the dialog that is built after it.
        final int[] heard = new int[1];
        final AADialog[] dialog = new AADialog[1];
        dialog[0] = new AADialog(new AADialog.positiveListener() {
            @Override
            public void AADialogClicks(View positive, View negative, int id) {
                heard[0] = id;
                // Closing is left to this handler, and the test then checks that the dialog is
                // gone.
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog[0].dismiss();
                    }
                });
            }
        }, activity, activity, "عنوان", "شرح", "بله", "خیر", 7);
        dialog[0].createDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(7, heard[0]);
        assertEquals("عنوان", text(shown, R.id.tv_dialog_title));
        assertEquals("شرح", text(shown, R.id.tv_dialog_description));
        assertEquals("بله", text(shown, R.id.tv_dialog_positive));
        assertEquals("خیر", text(shown, R.id.tv_dialog_negative));
        shown.findViewById(R.id.tv_dialog_positive).performClick();
        assertFalse(shown.isShowing());
    }

    @Test
    public void progressDialogShowsItsTitleAndUpdates() {
        AADialogProgress progress = new AADialogProgress(activity, activity, "دریافت", "%", "0");
        progress.createDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("دریافت", text(shown, R.id.tv_dialog_title));
        // The string goes to the percent text and the int to the progress bar; both are checked
        // below.
        progress.update_percentage("%", "40", 40);
        assertEquals("40", text(shown, R.id.tv_dialog_percent_text));
        assertEquals(40, ((ProgressBar) shown.findViewById(R.id.progress_bar)).getProgress());
        progress.dismiss();
        assertFalse(shown.isShowing());
    }

    @Test
    public void waitingDialogTellsItsListenerWhenDismissed() {
        final boolean[] dismissed = new boolean[1];
        AADialogWaiting waiting = new AADialogWaiting(new AADialogWaiting.onAADialogWaitingDismiss() {
            @Override
            public void onDismiss() {
                dismissed[0] = true;
            }
        }, activity, activity, "صبر کنید", "در حال بررسی", 3, false);
        waiting.createDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("در حال بررسی", text(shown, R.id.tv_dialog_description));
        waiting.dismiss();
        // Idling before the check lets any posted dismiss callback run.
        Wait.idle(0);
        assertTrue(dismissed[0]);
    }

    private static String text(Dialog dialog, int id) {
        // Reads a TextView inside the dialog by id; an id missing from the layout throws
        // NullPointerException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
