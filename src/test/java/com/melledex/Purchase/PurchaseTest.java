/*
 * Walks the web purchase through StubServers. ActivityPurchasePre starts ActivityPurchase for a
 * result, which shows product info, asks for a mobile number and starts ActivityPurchaseWebview
 * for a result. Robolectric only records started activities, so each helper builds the next
 * activity from the recorded intent and hands results back with receiveResult. Wait.until runs the
 * main looper while network answers arrive, and the paid state sits in StubServers under the app
 * code and device id.
 */
package com.melledex.Purchase;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.khakrobe.ActivityMain;
import com.ellatro.khakrobe.ActivityPurchasePre;
import com.melledex.Constants.Values;
import com.melledex.HelperClasses.SP;
import com.melledex.R;
import com.melledex.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import servers.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private Activity pre;
    /**
     * Kept so receiveResult can match the returned result to the request that started
     * ActivityPurchase.
     */
    private Intent purchaseIntent;
    private ActivityPurchase purchase;
    private Intent payIntent;
    private ActivityPurchaseWebview pay;

    @Before
    public void start() throws Exception {
        StubServers.start();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void unpay() {
        // The paid map in StubServers is static and outlives the test, so a paid purchase would
        // carry into the next one.
        StubServers.setPaid("khakrobe", "device-1", false);
    }

    @Test
    public void paidPurchaseGoesFromProductInfoThroughTheBankToSuccess() throws Exception {
        openPurchase();
        TextView info = purchase.findViewById(R.id.tv_info);
        assertTrue(info.getText().toString().contains("\"15,000\" تومان"));
        purchase.findViewById(R.id.tv_btn).performClick();
        Wait.until("mobile number", () -> purchase.findViewById(R.id.et_mobile_number) != null);
        EditText mobile = purchase.findViewById(R.id.et_mobile_number);
        // Ten digits: the field gets an error and no activity is started, while the eleven-digit
        // number below is accepted.
        mobile.setText("0912345678");
        purchase.findViewById(R.id.tv_btn).performClick();
        assertEquals("شماره موبایل ناقص است", mobile.getError());
        assertNull(shadowOf(purchase).getNextStartedActivityForResult());
        mobile.setText("09123456789");
        purchase.findViewById(R.id.tv_btn).performClick();
        openPayPage();
        int transaction = payIntent.getIntExtra("JSON_PAY_ID", 0);
        // The extra defaults to 0 when absent, and StubServers hands out transaction ids from 1001
        // up.
        assertTrue(transaction > 0);
        WebView web = pay.findViewById(R.id.web_view);
        // The pay URL is PAYMENT_URL with the transaction id appended, then the mobile number as a
        // further query field.
        assertEquals(Values.Purchase.PAYMENT_URL + transaction + "&mobile=09123456789", shadowOf(web).getLastLoadedUrl());

        // Marked paid only now, so purchase_status answered transaction_created when the payment
        // began and answers purchased, with a REF reference, when verify asks.
        StubServers.setPaid("khakrobe", "device-1", true);
        String result = verify();
        assertEquals(ActivityPurchase.PURCHASE_INTENT.ResultType.RESULT_SUCCESS, result);
        assertTrue(new SP(pre).getBoolean("buy"));
    }

    @Test
    public void unpaidPurchaseComesBackCanceledAndStoresNothing() throws Exception {
        toPayPage();
        // Without setPaid the stub answers transaction_created again at verify time, which comes
        // back as a canceled purchase.
        assertEquals(ActivityPurchase.PURCHASE_INTENT.ResultType.RESULT_PURCHASE_CANCELED, verify());
        assertFalse(new SP(pre).getBoolean("buy"));
    }

    @Test
    public void closingThePayPageFinishesByUser() throws Exception {
        toPayPage();
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        assertTrue(pay.isFinishing());
        // Robolectric delivers no results between activities, so the pay page's result code and
        // intent are handed to ActivityPurchase by hand.
        shadowOf(purchase).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(purchase.isFinishing());
        assertEquals(ActivityPurchase.PURCHASE_INTENT.ResultType.RESULT_FINISHED_BY_USER,
                shadowOf(purchase).getResultIntent().getStringExtra(ActivityPurchase.PURCHASE_INTENT.RESULT_TYPE));
    }

    /** ActivityPurchasePre hands over to the web purchase, which shows the product. */
    private void openPurchase() throws Exception {
        pre = Robolectric.buildActivity(ActivityPurchasePre.class).setup().get();
        purchaseIntent = shadowOf(pre).getNextStartedActivityForResult().intent;
        purchase = Robolectric.buildActivity(ActivityPurchase.class, purchaseIntent).setup().get();
        // Product info arrives over the network, so the view is polled for while the looper runs.
        Wait.until("product info", () -> purchase.findViewById(R.id.tv_info) != null);
    }

    private void toPayPage() throws Exception {
        openPurchase();
        purchase.findViewById(R.id.tv_btn).performClick();
        Wait.until("mobile number", () -> purchase.findViewById(R.id.et_mobile_number) != null);
        ((EditText) purchase.findViewById(R.id.et_mobile_number)).setText("09123456789");
        purchase.findViewById(R.id.tv_btn).performClick();
        openPayPage();
    }

    private void openPayPage() {
        payIntent = shadowOf(purchase).getNextStartedActivityForResult().intent;
        pay = Robolectric.buildActivity(ActivityPurchaseWebview.class, payIntent).setup().get();
    }

    /** The bank sends the browser to the verify page; the result that reaches ActivityPurchasePre. */
    private String verify() throws Exception {
        WebView web = pay.findViewById(R.id.web_view);
        // Robolectric's WebView loads no pages, so the page client is told directly that the
        // verify URL with this transaction started loading, which is what makes the pay page
        // finish.
        shadowOf(web).getWebViewClient().onPageStarted(web, Values.Purchase.VERIFY_URL + "?t=" + payIntent.getIntExtra("JSON_PAY_ID", 0), null);
        assertTrue(pay.isFinishing());
        shadowOf(purchase).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // ActivityPurchase finishes only after its purchase_status answer arrives, so the test
        // waits for it.
        Wait.until("purchase status", purchase::isFinishing);
        shadowOf(pre).receiveResult(purchaseIntent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
        assertTrue(pre.isFinishing());
        // Read from ActivityPurchase's result, the same intent just passed back to
        // ActivityPurchasePre.
        return shadowOf(purchase).getResultIntent().getStringExtra(ActivityPurchase.PURCHASE_INTENT.RESULT_TYPE);
    }
}
