/*
 * Text view that, unless the layout sets android:typeface, loads a font chosen by a numeric
 * attribute through Calligraphy and then reapplies the layout's text style on top.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

/**
 * PTextView is a TextView that can apply a new font with or without style.
 *
 */
public class PTextView extends TextView {

    /**
     * Custom style values
     */
    private int font;
    private int textStyle;
    /**
     * Platform style values
     */
    private String typeface;

    public PTextView(Context context) {
        // No attributes means no custom font.
        super(context);
    }

    public PTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public PTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        font = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.galvidex.textfree.call", "font", 1);
        typeface = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "typeface");
        textStyle = attrs.getAttributeUnsignedIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);

        applyFont();
    }

    private void applyFont() {
        if (typeface == null) {
            // The font number indexes FontStyle's declaration order, so it must be within that
            // range.
            CalligraphyUtils.applyFontToTextView(getContext(), PTextView.this, FontStyle.values()[font].getFontPath());
            // Loading the font replaces the typeface, so bold or italic is applied again to the
            // new one.
            setTypeface(getTypeface(), textStyle);
        }
    }
}
