/*
 * Text view that loads a typeface from the app's assets under fonts/, named either by a
 * constructor argument or by the customFont styled attribute in XML. The loaded typeface is kept
 * and applied again on every text change if the view's typeface has since been replaced. Loading
 * failures are logged rather than thrown, which leaves the default typeface.
 */
package com.galvidex.misadex.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.misadex.log.AdLog;

import app.resources3.StyleableIds;

public class CustomTextView extends AppCompatTextView {
    /**
     * The hash code tells apart log lines from different instances.
     */
    private void logError(final String text) {
        String logText = "[CustomTextView] [" + hashCode() + "] " + text;
        AdLog.errorLog(AdLog.LogArea.BASIC, logText);
    }

    /**
     * Stays null until a font loads, so onTextChanged leaves the typeface alone.
     */
    private Typeface customTypeface = null;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, String fontFileName) {
        super(context);

        if (!TextUtils.isEmpty(fontFileName))
        {
            loadFont(context, fontFileName);
        }
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(final Context context, final AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.CustomTextView);
        String fontFileName = ta.getString(StyleableIds.CustomTextView_customFont);
        loadFont(context, fontFileName);
        // The TypedArray is recycled only after the font name has been read from it.
        ta.recycle();
    }

    private void loadFont(final Context context, final String fontFileName) {
        try {
            if (!TextUtils.isEmpty(fontFileName)){
                String fontPath = "fonts/" + fontFileName;
                AssetManager manager = context.getAssets();

                Typeface tf = null;
                try {
                    // The exact name is tried first; if that throws, a name like "Open-Sans.ttf"
                    // is retried as "fonts/open_sans.ttf".
                    tf = Typeface.createFromAsset(manager, fontPath);
                } catch (Exception ignored) {
                    // Fall back to a lowercase asset name with underscores instead of dashes
                    fontPath = "fonts/" + fontFileName.replaceAll("-", "_");
                    fontPath = fontPath.toLowerCase();
                    tf = Typeface.createFromAsset(manager, fontPath);
                }
                customTypeface = tf;
                setTypeface(customTypeface);
            }
        } catch (Exception e) {
            // Reached when the fallback also fails; customTypeface keeps its previous value.
            logError("Unable to set custom font: " + e.getMessage());
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Compares by reference, so any other Typeface instance set on the view is replaced with
        // the custom one.
        if (customTypeface != null && getTypeface() != customTypeface) {
            setTypeface(customTypeface);
        }
    }
}
