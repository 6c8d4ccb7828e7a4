/*
 * A text view that records the last value given to setMaxLines in its own field while still
 * applying it through the superclass.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EllipsizedMultilineTextView extends AppCompatTextView {

    private int maxLines;

    public EllipsizedMultilineTextView(Context context) {
        this(context, null);
    }

    public EllipsizedMultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);

        maxLines = maxlines;
    }
}
