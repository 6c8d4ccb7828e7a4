/*
 * Builds a button whose background, text colour and font come from layout attributes, and which
 * sizes itself from a stored preferred pixel size unless the parent fixes it. The attribute
 * constructors read the values into fields and then call applyTheme, which turns the theme number
 * into a StateListDrawable of normal and active images plus a text colour. onMeasure later
 * combines the stored preferred width and height with the parent's measure specs.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;

import common.ViewUtils;

/**
 * PButton is a button that applies a theme and font read from its layout attributes.
 *
 */
public class PButton extends Button  {

    /**
     * Text colour used only by theme 2; every other theme gets white.
     */
    private static final int TEXT_COLOR_GRAY = Color.parseColor("#727272");

    /**
     * Style values read from the layout attributes
     */
    private int theme;
    private int font;
    private int textStyle;
    private String typeface;
    /**
     * Preferred size in pixels, used unless the parent demands an exact size; the setters change
     * it for the next measure pass.
     */
    private int widthPx = ViewUtils.dpToPx(220);
    private int heightPx = ViewUtils.dpToPx(50);

    public PButton(Context context) {
        // Without an attribute set no theme, font or background is applied, so the button keeps
        // the plain Button look.
        super(context);
    }

    public PButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public PButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        // Missing attributes fall back to theme 1, font 1 and a normal text style; typeface stays
        // null when android:typeface is absent.
        theme = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.galvidex.textfree.call", "theme", 1);
        font = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.galvidex.textfree.call", "font", 1);
        typeface = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "typeface");
        textStyle = attrs.getAttributeUnsignedIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);

        applyTheme();
    }

    private void applyTheme() {
        Resources r = PingerApplication.getInstance().getApplicationContext().getResources();
        StateListDrawable background = new StateListDrawable();
        int normal;
        int active;

        // Themes 2 and 3 pick their own image pairs; theme 1 and any unknown number use the grey
        // pair.
        switch (theme) {
            case 2:
                normal = R.drawable.btn_lt_grey;
                active = R.drawable.btn_lt_grey_active;
                break;
            case 3:
                normal = R.drawable.btn_periwinkle;
                active = R.drawable.btn_periwinkle_active;
                break;
            case 1:
            default:
                normal = R.drawable.btn_grey;
                active = R.drawable.btn_grey_active;
                break;
        }

        // The pressed entry matches whenever the view is pressed; the focused and selected entries
        // need the other two states unset. The first entry covers the idle state and the others
        // show the active image.
        background.addState(new int[]{
                -android.R.attr.state_pressed,
                -android.R.attr.state_focused,
                -android.R.attr.state_selected
        }, r.getDrawable(normal));

        background.addState(new int[]{
                android.R.attr.state_pressed
        }, r.getDrawable(active));

        background.addState(new int[]{
                android.R.attr.state_focused,
                -android.R.attr.state_pressed,
                -android.R.attr.state_selected
        }, r.getDrawable(active));

        background.addState(new int[]{
            android.R.attr.state_selected,
            -android.R.attr.state_focused,
            -android.R.attr.state_pressed
        }, r.getDrawable(active));

        super.setBackgroundDrawable(background);

        if (theme == 2) {
            // A single-colour list, so the text colour does not change when the button is pressed
            // or focused.
            super.setTextColor(ColorStateList.valueOf(TEXT_COLOR_GRAY));
        } else {
            super.setTextColor(ColorStateList.valueOf(Color.WHITE));
        }

        // An explicit android:typeface takes precedence, so the custom font is applied only when
        // none is given.
        if (typeface == null) {
            ViewUtils.applyFont(PButton.this, font, textStyle);
        }
    }

    /**
     * Returns the preferred width last set, not the width the button was measured at.
     */
    public int getWidthPx() {
        return widthPx;
    }

    public void setWidthPx(int widthPx) {
        this.widthPx = widthPx;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public void setHeightPx(int heightPx) {
        this.heightPx = heightPx;
    }

    public void setWidthDp(int widthDp) {
        this.widthPx = ViewUtils.dpToPx(widthDp);
    }

    public void setHeightDp(int heightDp) {
        this.heightPx = ViewUtils.dpToPx(heightDp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each axis is resolved on its own from its spec and the matching preferred size.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        int prefWidth = getWidthPx();

        // Example: a preferred 440 px with AT_MOST 300 gives 300, with EXACTLY 500 gives 500, and
        // with UNSPECIFIED gives 440.
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(prefWidth, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = prefWidth;
                break;
        }

        return result;
    }

    /**
     * Same rules as measureWidth, applied to the preferred height.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        int prefHeight = getHeightPx();

        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(prefHeight, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = prefHeight;
                break;
        }

        return result;
    }
}
