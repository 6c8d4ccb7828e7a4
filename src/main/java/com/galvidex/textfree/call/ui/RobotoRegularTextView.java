/*
 * A text view whose font is Roboto Regular, applied at construction through the custom font base
 * class.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.util.AttributeSet;

public class RobotoRegularTextView extends CustomFontTextView {

    public RobotoRegularTextView(Context context) {
        super(context);
    }

    public RobotoRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getFontPath() {
        // Called from the base constructor before subclass construction finishes, so it must not
        // depend on instance state.
        return "fonts/Roboto-Regular.ttf";
    }
}
