/*
 * Hands the purchase to the library's ActivityPurchase, passing the app codes and the device id.
 * It then turns the string result into the "buy" flag and a toast, and closes. The screen has no
 * layout of its own and lives only between the launch and the result.
 */
package com.ellatro.khakrobe;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.ellatro.khakrobe.helper.Values;
import com.melledex.AAHelper;
import com.melledex.HelperClasses.SP;
import com.melledex.Purchase.ActivityPurchase;
import com.melledex.Purchase.ActivityPurchase.PURCHASE_INTENT;

/**
 * Buying "pro" outside Bazaar: the library's web purchase does the work, and a success stores
 * "buy".
 */
public class ActivityPurchasePre extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation launches the purchase. After a recreation the pending result
        // still arrives in onActivityResult, and launching again would open a second purchase.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, ActivityPurchase.class);
            intent.putExtra("app_code", Values.APP_CODE);
            intent.putExtra("app_code_parent", Values.APP_CODE_PARENT);
            intent.putExtra("imei", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            startActivityForResult(intent, PURCHASE_INTENT.PURCHASE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A purchase screen closed without setting a result returns no intent, and a null result
        // falls through to the last branch.
        String result = data == null ? null : data.getStringExtra(PURCHASE_INTENT.RESULT_TYPE);
        String message;
        if (PURCHASE_INTENT.ResultType.RESULT_SUCCESS.equals(result)) {
            new SP(this).putBoolean("buy", true);
            message = "نگارش حرفه\u200cای فعال شد";
        } else if (PURCHASE_INTENT.ResultType.RESULT_SERVER_ERROR.equals(result)) {
            message = "خطا در سرور خرید";
        } else if (PURCHASE_INTENT.ResultType.RESULT_CONNECTION_ERROR.equals(result)) {
            message = "خطا در اتصال به اینترنت";
        } else if (PURCHASE_INTENT.ResultType.RESULT_PURCHASE_CANCELED.equals(result)) {
            message = "پرداخت انجام نشد";
        } else {
            message = "خرید لغو شد";
        }
        AAHelper.showToast(message, this, this);
        finish();
    }
}
