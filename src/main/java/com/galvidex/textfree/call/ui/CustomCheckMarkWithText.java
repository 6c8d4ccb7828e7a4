/*
 * A row pairing a check mark image with a description. The text comes from the tvMessage XML
 * attribute at inflation or from setupText later.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Styleables;

public class CustomCheckMarkWithText extends LinearLayout {

    private TextView messageView;

    public CustomCheckMarkWithText(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Attributes are applied after initView because messageView has to exist before its text can
     * be set.
     */
    public CustomCheckMarkWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {

        // The TypedArray is recycled right after the string is read. A missing attribute leaves
        // the text from the layout unchanged.
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, Styleables.CustomCheckMarkWithText, 0, 0);
            String message = a.getString(Styleables.CustomCheckMarkWithText_tvMessage);
            a.recycle();
            if (message != null) {
                messageView.setText(message);
            }
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(Layouts.check_mark_image_with_text, this);

        messageView = findViewById(ResourceIds.tv_description);
    }

    public void setupText(String text) {
        messageView.setText(text);
    }

}
