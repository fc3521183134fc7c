/*
 * Checks that the AA text views choose their typeface from the language and style attributes. The
 * check compares by identity with FontCache.getFont, so FontCache must hand back the same Typeface
 * for the same name. A view made without attributes gets yekan_medium.
 */
package com.melledex.Views;

import android.app.Activity;
import android.util.AttributeSet;

import com.ellatro.khakrobe.ActivityMain;
import com.melledex.HelperClasses.FontCache;
import com.melledex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FontViewsTest {

    @Test
    public void languageAndStylePickTheFont() {
        Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertSame(FontCache.getFont(activity, "roboto_bold.ttf"), new AATextView(activity, attrs("en", "bold")).getTypeface());
        assertSame(FontCache.getFont(activity, "yekan_light_fa.ttf"), new AAEditText(activity, attrs("pe", "lightfa")).getTypeface());
        assertSame(FontCache.getFont(activity, "sans_bold.ttf"), new AARadioButton(activity, attrs("pe", "sansbold")).getTypeface());
        assertSame(FontCache.getFont(activity, "yekan_medium.ttf"), new AACheckBox(activity).getTypeface());
    }

    /**
     * Builds the attribute set the views read, with the app's own language and style attributes as
     * string values.
     */
    private static AttributeSet attrs(String language, String style) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.language, language)
                .addAttribute(R.attr.style, style)
                .build();
    }
}
