/*
 * A checkbox whose typeface is chosen from two string attributes, language and style, taken from
 * the AATextView styleable set shared with the other font views. The attribute-reading
 * constructors store both values in fields, call init, then recycle the TypedArray. The
 * one-argument constructor leaves both fields null, so it gets the default face. Fonts are fetched
 * from FontCache by asset file name.
 */
package com.melledex.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.melledex.HelperClasses.FontCache;
import com.melledex.R;

public class AACheckBox extends AppCompatCheckBox {

    private String language;
    private String style;

    public AACheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes come from the AATextView styleable, so the same language and style names
        // work across all of these views.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AATextView, 0, 0);
        language = a.getString(R.styleable.AATextView_language);
        style = a.getString(R.styleable.AATextView_style);
        // init must come after the field assignments because it reads language and style.
        init();
        a.recycle();
    }

    public AACheckBox(Context context) {
        super(context);
        init();
    }

    public AACheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, so theme-supplied values are used
        // when the layout omits them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AATextView, defStyle, 0);
        language = a.getString(R.styleable.AATextView_language);
        style = a.getString(R.styleable.AATextView_style);
        init();
        a.recycle();
    }

    private void init() {
        // Skipping this in edit mode keeps the layout preview from trying to load font assets.
        if (!isInEditMode()) {
            if (language != null) {
                // Example: language "pe" with style "boldfa" picks yekan_bold_fa.ttf; an unlisted
                // style such as "italic" matches no branch and keeps the inherited typeface.
                if (language.equals("pe")) {
                    if (style == null) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_medium.ttf"));
                    } else if ("bold".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_bold.ttf"));
                    } else if ("light".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_light.ttf"));
                    } else if ("medium".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_medium.ttf"));
                    } else if ("lightfa".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_light_fa.ttf"));
                    } else if ("mediumfa".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_medium_fa.ttf"));
                    } else if ("boldfa".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "yekan_bold_fa.ttf"));
                    } else if ("sansbold".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "sans_bold.ttf"));
                    }
                } else if (language.equals("en")) {
                    if (style == null) {
                        setTypeface(FontCache.getFont(getContext(), "roboto_light.ttf"));
                    } else if ("bold".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "roboto_bold.ttf"));
                    } else if ("light".equals(style)) {
                        setTypeface(FontCache.getFont(getContext(), "roboto_light.ttf"));
                    }
                }
            } else {
                setTypeface(FontCache.getFont(getContext(), "yekan_medium.ttf"));
            }
        }
    }
}
