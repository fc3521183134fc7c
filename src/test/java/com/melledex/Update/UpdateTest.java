/*
 * Runs the update check and download against StubServers, whose updates.json entry is picked by
 * app code. check starts UpdateCheck, runs the UpdateService it started by hand and returns the
 * activity that service opened, if any. ActivityUpdate built from that intent shows the notes. Its
 * positive button starts a FileDownloader download that ends in an install intent or an error
 * toast.
 */
package com.melledex.Update;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ellatro.khakrobe.ActivityMain;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.melledex.R;
import com.melledex.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import servers.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private ActivityMain main;
    private Application app;

    @Before
    public void start() throws Exception {
        StubServers.start();
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        app = main.getApplication();
    }

    @Test
    public void newerVersionOpensTheUpdateScreenAndTheCurrentOneNothing() {
        // At current version 1 the check opens ActivityUpdate; at 2, the version whose APK is
        // downloaded below, it opens nothing.
        Intent update = check("khakrobe", 1);
        assertEquals(ActivityUpdate.class.getName(), update.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ActivityUpdate.class, update).setup().get();
        assertEquals("نگارش ۲: پاکسازی سریع تر پوشه های تلگرام", ((TextView) screen.findViewById(R.id.tv_dialog_description)).getText().toString());
        // A normal update keeps the negative button; the forced entry below hides it with GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_dialog_negative).getVisibility());
        assertNull(check("khakrobe", 2));
    }

    @Test
    public void forcedUpdateHasNoLaterButton() {
        Activity screen = Robolectric.buildActivity(ActivityUpdate.class, check("khakrobe_forced", 1)).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.tv_dialog_negative).getVisibility());
    }

    /** One test: FileDownloader's service lives for the whole process, and Robolectric stops its threads after a test. */
    @Test
    public void downloadEndsInTheInstallerAndABrokenLinkInTheErrorToast() throws Exception {
        connectDownloadService();
        download("khakrobe_broken");
        // A broken link ends in the error toast, polled until it is the latest one.
        Wait.until("error toast", () -> "خطایی در دانلود رخ داد".equals(ShadowToast.getTextOfLatestToast()));

        Activity screen = download("khakrobe");
        // The update screen finishes once the download completes.
        Wait.until("download", screen::isFinishing);
        File apk = new File(FileDownloadUtils.getDefaultSaveRootPath(), "khakrobe-2.apk");
        // The saved APK must match the size of the file StubServers served from its data folder.
        assertEquals(new File("stubs/servers/data/vendor/developer/apk/khakrobe-2.apk").length(), apk.length());
        // Started from the application context, so it is recorded on the application's shadow, not
        // the activity's.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        assertEquals("com.ellatro.khakrobe.provider", installer.getData().getAuthority());
        assertTrue(installer.getData().getPath().endsWith("/khakrobe-2.apk"));
    }

    /** UpdateCheck as the host calls it, and the service it starts; the activity it opens, if any. */
    private Intent check(String appCode, int currentVersion) {
        // Cleared so that the next started service read below is the one this check starts.
        shadowOf(main).clearStartedServices();
        new UpdateCheck(appCode, currentVersion, main).start();
        Intent check = shadowOf(main).getNextStartedService();
        // Robolectric does not run started services, so onHandleIntent runs the check
        // synchronously here, and any activity it opens is recorded by the time it returns.
        Robolectric.buildService(UpdateService.class, check).create().get().onHandleIntent(check);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Connects FileDownloader's service, as Android would. */
    private void connectDownloadService() {
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Robolectric binds no services on its own, so FileDownloader's bindService for this
        // intent is handed the binder of a service built here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(bind));
    }

    private Activity download(String appCode) {
        Activity screen = Robolectric.buildActivity(ActivityUpdate.class, check(appCode, 1)).setup().get();
        screen.findViewById(R.id.tv_dialog_positive).performClick();
        return screen;
    }
}
