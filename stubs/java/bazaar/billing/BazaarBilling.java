/*
 * Stand-in for Bazaar's in-app billing, which is not to be had here. Every SKU answers unpaid;
 * only a test's own call to setPaid marks one paid.
 */
package bazaar.billing;

import java.util.HashSet;
import java.util.Set;

public class BazaarBilling {
    private static final Set<String> paid = new HashSet<>();

    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean purchased);
    }

    public static void setPaid(String sku, boolean isPaid) {
        if (isPaid) paid.add(sku);
        else paid.remove(sku);
    }

    public void purchase(String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(sku, paid.contains(sku));
    }
}
