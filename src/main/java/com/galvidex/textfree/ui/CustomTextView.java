/*
 * Returns false from dispatchTouchEvent for every event, so neither this view nor any listener on
 * it handles a touch, and the event stays unconsumed for the parent.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
* We need this just because we need to ignore all the touches
 */
public class CustomTextView extends TextView
{

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        return false;
    }
}
