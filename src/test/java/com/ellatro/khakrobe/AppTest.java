/*
 * Drives the cleaner app end to end under Robolectric. Each test builds ActivityMain, writes files
 * of set sizes under an external "telegram" folder, clicks the screen's views, and checks texts,
 * visibility, started activities and what is left on disk. Scans and deletes take time, so the
 * tests wait with Wait.idle or poll with Wait.until before asserting.
 */
package com.ellatro.khakrobe;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.khakrobe.example.R;
import com.ellatro.khakrobe.helper.Values;
import com.melledex.HelperClasses.SP;
import com.melledex.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import bazaar.billing.BazaarBilling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private ActivityMain main;
    private File telegram;

    @Before
    public void start() {
        telegram = new File(Environment.getExternalStorageDirectory(), "telegram");
        // setup() runs the activity through create, start and resume, and onCreate puts the
        // Telegram cleaner fragment in place.
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Storage permissions are granted up front; deletingWaitsForWriteAccess takes write access
        // away again to test the permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Wait.idle(0);
    }

    @Test
    public void mainScreenShowsTheTelegramCleanerUnderTheActionBar() {
        assertTrue(main.getSupportActionBar().isShowing());
        // The fragment sets this colour through changeStatusBarColor, and the cache screen sets
        // its own colour, checked in the next test.
        assertEquals(Color.parseColor("#090424"), main.getWindow().getStatusBarColor());
        assertEquals(View.VISIBLE, view(R.id.search_file).getVisibility());
        assertEquals(View.GONE, view(R.id.animator_t).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.delete_pix).getVisibility());
    }

    @Test
    public void menuSwitchesToTheCacheCleanerAndBack() {
        assertTrue(shadowOf(main).clickMenuItem(R.id.state2));
        Wait.idle(0);
        // Switching replaces the fragment in main_f, so the first screen's ring is gone rather
        // than hidden.
        assertNull(view(R.id.crpv));
        assertEquals(View.VISIBLE, view(R.id.ll_telegram).getVisibility());
        assertEquals(Color.parseColor("#000c1d"), main.getWindow().getStatusBarColor());
        shadowOf(main).clickMenuItem(R.id.state);
        Wait.idle(0);
        assertNull(view(R.id.crpv2));
        assertNotNull(view(R.id.crpv));
    }

    @Test
    public void scanShowsTheFourSizesThenTheDeleteAllButton() throws IOException {
        // The sizes are chosen to show rounding. Images total 600 + 500 = 1100 KiB, counting the
        // nested album folder, and show 1Mb; the 2000-byte video shows 1Kb, so shown sizes are
        // rounded down, not to the nearest unit.
        write(new File(telegram, "Telegram Images/a.jpg"), 600 * 1024);
        write(new File(telegram, "Telegram Images/album/b.jpg"), 500 * 1024);
        write(new File(telegram, "Telegram Video/c.mp4"), 2000);
        write(new File(telegram, "Telegram Documents/old/d.pdf"), 3 * 1024 * 1024);
        scan();
        assertEquals("عکس ها : 1Mb", text(R.id.tv_pix));
        assertEquals("فیلم ها : 1Kb", text(R.id.tv_film));
        assertEquals("فایل های صوتی : 0Kb", text(R.id.tv_Audio));
        assertEquals("فایل ها : 3Mb", text(R.id.tv_file));
        assertEquals(View.VISIBLE, view(R.id.delete_file).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.animator_t).getVisibility());
        assertEquals(View.GONE, view(R.id.search_file).getVisibility());
    }

    @Test
    public void deletingImagesNeedsNoPurchase() throws Exception {
        // images holds the folder, not the file, so the check expects deleting images to remove
        // the whole folder.
        File images = write(new File(telegram, "Telegram Images/a.jpg"), 10).getParentFile();
        File video = write(new File(telegram, "Telegram Video/c.mp4"), 10);
        scan();
        view(R.id.delete_pix).performClick();
        // The test polls instead of idling for a fixed time because the deletion finishes at an
        // unknown moment.
        Wait.until("images deleted", () -> !images.exists() && text(R.id.tv_pix).equals("عکس ها : 0Kb"));
        assertEquals("100%", text(R.id.tvPercent));
        assertTrue(video.exists());
    }

    @Test
    public void proDeleteAsksForThePurchaseUntilBought() throws Exception {
        File video = write(new File(telegram, "Telegram Video/c.mp4"), 10);
        scan();
        view(R.id.delete_film).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog uses the library's AADialog layout, so its buttons are found by the library's
        // ids.
        dialog.findViewById(com.melledex.R.id.tv_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        view(R.id.delete_film).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.melledex.R.id.tv_dialog_positive).performClick();
        // With no installer recorded, the app counts as not installed from Bazaar, so the web
        // purchase opens.
        assertEquals(ActivityPurchasePre.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once Bazaar is the recorded installer, the same question leads to the Bazaar purchase
        // instead, and the delete-all button asks it too.
        main.getPackageManager().setInstallerPackageName(main.getPackageName(), "com.farsitel.bazaar");
        view(R.id.animator_t).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.melledex.R.id.tv_dialog_positive).performClick();
        assertEquals(ActivityPurchaseBazaar.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(video.exists());

        // Setting the flag directly, as a finished purchase would, lets the delete run without a
        // dialog.
        new SP(main).putBoolean("buy", true);
        view(R.id.delete_film).performClick();
        Wait.until("video deleted", () -> !video.getParentFile().exists());
        // This text, unlike tv_pix, ends in a space, and the test expects it exactly.
        assertEquals("فیلم ها : 0Kb ", text(R.id.tv_film));
    }

    @Test
    public void deletingWaitsForWriteAccess() throws Exception {
        File image = write(new File(telegram, "Telegram Images/a.jpg"), 10);
        File cache = write(new File(Environment.getExternalStorageDirectory(), "Android/data/org.telegram.messenger/cache/x.tmp"), 10);
        // Write access is taken away after setup, so the permission is missing by the time
        // deletion is asked for.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scan();
        view(R.id.delete_pix).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(main).clickMenuItem(R.id.state2);
        Wait.idle(0);
        view(R.id.animator2).performClick();
        // Real time passes before the check, so a late deletion would show up here. Both cleaners
        // must leave the files in place and keep the cache percent at 0%.
        Thread.sleep(2000);
        Wait.idle(0);
        assertEquals("0%", text(R.id.tvPercent2));
        assertTrue(image.exists());
        assertTrue(cache.exists());
    }

    @Test
    public void cacheCleanerDeletesTheCacheOfThePickedApp() throws Exception {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        shadowOf(main.getPackageManager()).installPackage(chat);
        // The cache folder sits under Android/data/<package>/cache, the path the cleaner is
        // expected to derive from the chosen package.
        File cache = write(new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.chat/cache/x.tmp"), 10).getParentFile();
        shadowOf(main).clickMenuItem(R.id.state2);
        Wait.idle(0);

        view(R.id.tv_telegram).performClick();
        // tv_telegram starts the picker for a result. The test plays both sides: it builds the
        // picker from that intent and hands its result back by hand.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity select = Robolectric.buildActivity(ActivitySelectTelegram.class, pick).setup().get();
        ListView list = (ListView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        int row = 0;
        // Rows read label, newline, package, so matching on the suffix finds the package whatever
        // its label is.
        while (!list.getAdapter().getItem(row).toString().endsWith("\ncom.example.chat"))
            row++;
        shadowOf(list).performItemClick(row);
        assertTrue(select.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // The picked package is stored under "name", and the screen swaps the picker prompt for
        // the progress view.
        assertEquals("com.example.chat", new SP(main).getString("name", null));
        assertEquals(View.GONE, view(R.id.ll_telegram).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_progress).getVisibility());
        view(R.id.animator2).performClick();
        Wait.until("cache deleted", () -> !cache.exists());
        assertEquals("100%", text(R.id.tvPercent2));
    }

    @Test
    public void tappingTheRingReplaysItsFill() {
        ColorfulRingProgressView ring = view(R.id.crpv);
        ring.setPercent(80);
        ring.performClick();
        // A tap restarts the fill from 0, and it climbs back to the set 80 in about a second.
        assertEquals(0, ring.getPercent(), 0.01);
        Wait.idle(1100);
        assertEquals(80, ring.getPercent(), 0.01);
    }

    @Test
    public void bazaarPurchaseStoresBuyOnlyWhenPaid() {
        Activity unpaid = Robolectric.buildActivity(ActivityPurchaseBazaar.class).setup().get();
        // BazaarBilling reports unpaid unless setPaid says otherwise, so the screen closes without
        // setting "buy".
        assertTrue(unpaid.isFinishing());
        assertFalse(new SP(main).getBoolean("buy"));
        BazaarBilling.setPaid(Values.SUBSCRIBE_khakrobe_BAZAAR, true);
        try {
            Robolectric.buildActivity(ActivityPurchaseBazaar.class).setup();
            assertTrue(new SP(main).getBoolean("buy"));
        } finally {
            // The reset sits in finally so that a failed assertion cannot leave the SKU paid for
            // later tests.
            BazaarBilling.setPaid(Values.SUBSCRIBE_khakrobe_BAZAAR, false);
        }
    }

    private void scan() {
        view(R.id.search_file).performClick();
        // Three seconds of idle time gives the scan room to finish before the sizes are read.
        Wait.idle(3000);
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static File write(File file, int bytes) throws IOException {
        // Missing folders are created, and setLength gives a file of exactly that many bytes
        // without writing any data.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }
}
