package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.logging.Level;

import com.galvidex.common.logger.PingerLogger;
import io.github.inflationx.calligraphy3.CalligraphyUtils;

/**
 * TextView that instantiates a certain font
 */
public abstract class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
        applyFont();
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Retrieves the set font path and tries to apply it to this text view.
     */
    private void applyFont() {
        // A null path keeps the default typeface.
        String fontPath = getFontPath();
        if (fontPath != null) {
            try {
                CalligraphyUtils.applyFontToTextView(getContext(), this, fontPath);
            } catch (Throwable t) {
                PingerLogger.getInstance().log(Level.WARNING, t);
            }
        }
    }

    /**
     * Should return the pathname of the font that this class represents
     * @return the pathname of the font
     */
    abstract protected String getFontPath();
}
