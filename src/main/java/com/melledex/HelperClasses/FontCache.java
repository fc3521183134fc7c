package com.melledex.HelperClasses;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font from the app's assets once and serves it from then on.
 */
public class FontCache {
    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    public static synchronized Typeface getFont(Context context, String fileName) {
        Typeface typeface = fonts.get(fileName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fileName);
            fonts.put(fileName, typeface);
        }
        return typeface;
    }
}
