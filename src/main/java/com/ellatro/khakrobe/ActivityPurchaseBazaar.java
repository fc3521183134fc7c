/*
 * Starts a Bazaar purchase of the pro SKU as soon as the screen is created, with no layout set.
 * The billing callback then records the result, shows a toast and closes the screen.
 */
package com.ellatro.khakrobe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ellatro.khakrobe.helper.Values;
import com.melledex.AAHelper;
import com.melledex.HelperClasses.SP;

import bazaar.billing.BazaarBilling;

/**
 * Buying "pro" in Bazaar; a paid SKU stores "buy".
 */
public class ActivityPurchaseBazaar extends AppCompatActivity implements BazaarBilling.PurchaseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new BazaarBilling().purchase(Values.SUBSCRIBE_khakrobe_BAZAAR, this);
    }

    @Override
    public void onPurchaseFinished(String sku, boolean purchased) {
        if (purchased) {
            // The "buy" flag in the default preferences is what unlocks the pro deletes; an unpaid
            // result leaves it as it was.
            new SP(this).putBoolean("buy", true);
            AAHelper.showToast("نگارش حرفه\u200cای فعال شد", this, this);
        } else {
            AAHelper.showToast("خرید از بازار انجام نشد", this, this);
        }
        finish();
    }
}
