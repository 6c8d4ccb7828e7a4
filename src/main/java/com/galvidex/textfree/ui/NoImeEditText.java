package com.galvidex.textfree.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text can still be set and shown, but the view reports that it is not a text editor.
 */
public class NoImeEditText extends EditText{

    public NoImeEditText(Context context) {
        super(context);
    }

    public NoImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoImeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        //This keeps the soft keyboard from being shown for this edit text
        return false;
    }
}
