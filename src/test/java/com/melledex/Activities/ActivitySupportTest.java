/*
 * Checks the library's support screen. ActivitySupport.start, called from a host activity, passes
 * an email and a chat link, and each row then starts a dial, mail or view intent for its address.
 * Started without extras, the screen falls back to built-in addresses, and close finishes it.
 */
package com.melledex.Activities;

import android.app.Activity;
import android.content.Intent;

import com.ellatro.khakrobe.ActivityMain;
import com.melledex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySupportTest {

    @Test
    public void rowsDialMailAndOpenTheGivenAddresses() {
        Activity host = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ActivitySupport.start(host, "help@shop.example", "https://t.me/shop_help");
        // The intent that start() fired is fed into a fresh ActivitySupport, because Robolectric
        // does not launch started activities on its own.
        Activity support = Robolectric.buildActivity(ActivitySupport.class, shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("tel:00000000000", click(support, R.id.row_call, Intent.ACTION_DIAL));
        assertEquals("mailto:help@shop.example", click(support, R.id.row_email, Intent.ACTION_SENDTO));
        assertEquals("https://t.me/shop_help", click(support, R.id.row_telegram, Intent.ACTION_VIEW));
    }

    @Test
    public void missingAddressesFallBackToTheDefaults() {
        Activity support = Robolectric.buildActivity(ActivitySupport.class).setup().get();
        assertEquals("mailto:support@company.example", click(support, R.id.row_email, Intent.ACTION_SENDTO));
        assertEquals("https://t.me/example_group", click(support, R.id.row_telegram, Intent.ACTION_VIEW));
        ((ActivitySupport) support).close(null);
        assertTrue(support.isFinishing());
    }

    private static String click(Activity activity, int row, String action) {
        activity.findViewById(row).performClick();
        // Each click is expected to start exactly one activity. The helper checks the action here
        // and returns the data string for comparison.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        return started.getDataString();
    }
}
