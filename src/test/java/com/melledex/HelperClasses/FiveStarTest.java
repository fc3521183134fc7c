/*
 * Drives FiveStar's rating prompt on a live ActivityMain. The show helper builds a FiveStar whose
 * callback counts finishActivity calls and runs show_dialog. It then compares the latest dialog
 * before and after to tell whether a new prompt came up. Tests click the prompt's buttons, then
 * check which calls prompted and which store intent the positive button started. They also check
 * that a positive answer stops prompts that the stored counter would otherwise bring.
 */
package com.melledex.HelperClasses;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ellatro.khakrobe.ActivityMain;
import com.melledex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FiveStarTest {
    private Activity activity;
    /**
     * Counts finishActivity callbacks over a whole test; JUnit makes a new instance per test, so
     * each test starts at zero.
     */
    private int finished;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    @Test
    public void promptsAtTheStartCounterAndEveryFifthCallAfterIt() {
        List<Integer> prompted = new ArrayList<>();
        for (int call = 0; call <= 10; call++) {
            // With start counter 3, the eleven calls 0 to 10 are expected to prompt at 3, 5 and
            // 10.
            if (show(3)) {
                prompted.add(call);
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_negative).performClick();
            }
        }
        assertEquals(List.of(3, 5, 10), prompted);
        // every call ends in finishActivity: eight without a prompt, three through "no"
        assertEquals(11, finished);
    }

    @Test
    public void positiveOpensGooglePlayAndStopsItsPrompts() {
        assertTrue(show(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // A stored counter of 5 prompts in the first test, so no prompt here shows that the
        // positive answer, not the counter, holds it back.
        assertFalse(showAtCounter(5));
    }

    @Test
    public void positiveOpensBazaarForABazaarInstallAndStopsEveryPrompt() {
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.farsitel.bazaar");
        assertTrue(show(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.farsitel.bazaar", store.getPackage());
        assertEquals("bazaar://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(showAtCounter(5));
    }

    private boolean showAtCounter(int counter) {
        new SP(activity).putInt("STAR_COUNTER", counter);
        return show(0);
    }

    /** Whether show_dialog brought up a new prompt. */
    private boolean show(int startCounter) {
        // Taken first so that a dialog left by an earlier call is not counted as a new prompt;
        // with none before and none shown, both are null and show returns false.
        Dialog before = ShadowDialog.getLatestDialog();
        new FiveStar(new FiveStar.fiveStarResult() {
            @Override
            public void finishActivity() {
                finished++;
            }
        }, startCounter, activity, "امتیاز", "به ما امتیاز دهید", "بله", "بعدا").show_dialog();
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest.isShowing();
    }
}
