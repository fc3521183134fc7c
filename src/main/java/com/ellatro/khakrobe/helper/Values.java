/*
 * String keys for subscription products in two stores, a store flag, and app codes.
 */
package com.ellatro.khakrobe.helper;

public class Values {
    public static final String SUBSCRIBE_khakrobe_GOOGLE_PLAY = "khakrobe_google_play";
    public static final String SUBSCRIBE_khakrobe_GOOGLE_PLAY_PURCHASED = "khakrobe_google_play_purchased";
    public static final String SUBSCRIBE_khakrobe_BAZAAR_PURCHASED = "khakrobe_bazaar_purchased" ;
    public static final String SUBSCRIBE_khakrobe_BAZAAR = "khakrobe_bazaar" ;
    /**
     * A compile-time constant, so Java inlines false into any code that reads it.
     */
    public static final boolean is_in_bazaar = false;
    /**
     * The app's codes at the purchase server.
     */
    public static final String APP_CODE = "khakrobe";
    public static final String APP_CODE_PARENT = "ellatro";
}
