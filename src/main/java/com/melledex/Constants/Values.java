/*
 * Holds shared string constants: a log tag, Intent extra keys for the support and update screens,
 * purchase endpoints and two related keys, and the update-check endpoint. Each key's value equals
 * its own name.
 */
package com.melledex.Constants;

public class Values {
    public static final String TAG = "UtilLibrary";

    /**
     * The nested classes are inner classes, not static ones. Java allows their static fields only
     * because each field is a compile-time constant.
     */
    public class UtilIntent {
        public static final String ACTIVITY_SUPPORT_TELEGRAM = "ACTIVITY_SUPPORT_TELEGRAM";
        public static final String ACTIVITY_SUPPORT_EMAIL = "ACTIVITY_SUPPORT_EMAIL";
    }

    public class Update {
        public static final String INTENT_UPDATE_DESC = "INTENT_UPDATE_DESC";
        public static final String INTENT_UPDATE_IS_FORCED = "INTENT_UPDATE_IS_FORCED";
        public static final String INTENT_NEW_VERSION_NAME = "INTENT_NEW_VERSION_NAME";
        public static final String INTENT_UPDATE_DL_LINK = "INTENT_UPDATE_DL_LINK";
        public static final String APP_CODE_NAME = "APP_CODE_NAME";
        public static final String CURRENT_VERSION_CODE = "CURRENT_VERSION_CODE";

    }

    public class Purchase {
        public static final String PRODUCT_INFO_URL = "https://www.vendor.example/payment/test_pay/product_info.php";
        public static final String VERIFY_URL = "https://www.vendor.example/payment/test_pay/verify.php";
        /**
         * Unlike the other endpoints, this one ends with an open query parameter, so callers
         * append its value.
         */
        public static final String PAYMENT_URL = "https://www.vendor.example/payment/test_pay/pay.php?t=";
        public static final String PURCHASE_STATUS_URL = "https://www.vendor.example/payment/test_pay/purchase_status.php";
        public static final String JSON_PAY_ID = "JSON_PAY_ID";
        public static final String USER_MOBILE_NUMBER = "USER_MOBILE_NUMBER";

    }

    public class URLs {
        public static final String UPDATE_URL = "https://www.vendor.example/developer/json_update.php";
    }
}
