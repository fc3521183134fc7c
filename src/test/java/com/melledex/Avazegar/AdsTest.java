/*
 * Runs the ad flow against local stub servers. AdService is started for a package, handles its
 * intent synchronously inside the test, and may open an ad screen: a fullscreen banner, a detail
 * page for the app's own package, or nothing for an unknown package. Both screens refuse Back
 * during a countdown, then show a button whose tap raises the ad's view count on the server and
 * opens its web page.
 */
package com.melledex.Avazegar;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ellatro.khakrobe.ActivityMain;
import com.melledex.R;
import com.melledex.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import servers.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ActivityMain main;

    @Before
    public void start() throws Exception {
        // The stub servers answer the service and count views per ad id, and they have to be up
        // before the activity starts.
        StubServers.start();
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    @Test
    public void fullscreenBannerWaitsOutItsCountdownAndItsTapCountsTheView() throws Exception {
        Intent ad = ad("com.ellatro.other");
        assertEquals(ActivityAdsFullscreenBanner.class.getName(), ad.getComponent().getClassName());
        Activity banner = Robolectric.buildActivity(ActivityAdsFullscreenBanner.class, ad).setup().get();
        countdownThenTap(banner, R.id.iv, "22", "https://www.vendor.example/apps/other");
    }

    @Test
    public void appWithDetailShowsTheAdAndItsButtonCountsTheView() throws Exception {
        Intent ad = ad("com.ellatro.khakrobe");
        assertEquals(ActivityAdsAppWithDetail.class.getName(), ad.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ActivityAdsAppWithDetail.class, ad).setup().get();
        assertEquals("تقویم فارسی", ((TextView) detail.findViewById(R.id.tv_header)).getText().toString());
        assertEquals("نصب", ((TextView) detail.findViewById(R.id.tv_btn)).getText().toString());
        countdownThenTap(detail, R.id.tv_btn, "21", "https://www.vendor.example/apps/calendar");
    }

    @Test
    public void disabledAdOpensNothing() {
        assertNull(ad("com.example.none"));
    }

    /** AdService as the host starts it; the ad screen it opens, if any. */
    private Intent ad(String packageName) {
        new AdService().start(main, packageName, "app_with_detail");
        Intent run = shadowOf(main).getNextStartedService();
        // onHandleIntent is called directly, so the service's work finishes before the next line
        // without any service thread.
        Robolectric.buildService(AdService.class, run).create().get().onHandleIntent(run);
        // The ad screen is looked up among the activities started on the application.
        return shadowOf(main.getApplication()).getNextStartedActivity();
    }

    private static void countdownThenTap(Activity screen, int button, String adId, String webUrl) throws Exception {
        // Back during the countdown only shows a toast and keeps the screen open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("ثانیه دیگر صبر کنید"));
        // 5.1 seconds covers the countdown, after which the switcher shows its second child, the
        // tappable view.
        Wait.idle(5100);
        assertEquals(1, ((ViewSwitcher) screen.findViewById(R.id.vs)).getDisplayedChild());

        // Views are read before the tap, so the check holds whatever earlier runs have counted.
        int views = StubServers.views(adId);
        screen.findViewById(button).performClick();
        Wait.until("the ad's page", screen::isFinishing);
        assertEquals(views + 1, StubServers.views(adId));
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(webUrl, page.getDataString());
    }
}
