package com.galvidex.textfree.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;

import o.AppUtils;

/**
 * The theme attribute picks the background: 1 grey, 2 light grey with grey text, 3 periwinkle. The
 * single-argument constructor reads no attributes, so it keeps the default button background and
 * text color.
 */
public class PButton extends Button {
    private static final int greyTextColor = Color.parseColor("#727272");
    private String typeface;
    private int font;
    private int textStyle;

    public PButton(Context context) {
        super(context);
    }

    public PButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs);
    }

    public PButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs)
    {
        // Both custom attributes default to 1 when absent. An unknown theme keeps the grey
        // drawables but gets white text.
        theme = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.galvidex.textfree", "theme", 1);
        font = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.galvidex.textfree", "font", 1);

        // Only whether android:typeface is set is used. When it is set, applyFont is skipped and
        // the XML typeface stays.
        this.typeface = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "typeface");
        this.textStyle = attrs.getAttributeUnsignedIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        applyBackground();
    }

    private int theme;

    /**
     * Sizes used when the parent gives no exact size: 220 dp wide and 50 dp high. Both are
     * stored in pixels.
     */
    private int widthPx = AppUtils.dpToPx(220);
    private int heightPx = AppUtils.dpToPx(50);

    private void applyBackground()
    {
        Context mContext = PingerApplication.getInstance().getApplicationContext();
        Resources resources = mContext.getResources();

        StateListDrawable drawable = new StateListDrawable();
        int normalDrawableId = R.drawable.btn_grey;
        int pressedDrawableId = R.drawable.btn_grey_active;

        switch (theme)
        {
            case 3:
                normalDrawableId = R.drawable.btn_periwinkle;
                pressedDrawableId = R.drawable.btn_periwinkle_active;
                break;

            case 1:
                normalDrawableId = R.drawable.btn_grey;
                pressedDrawableId = R.drawable.btn_grey_active;
                break;

            case 2:
                normalDrawableId = R.drawable.btn_lt_grey;
                pressedDrawableId = R.drawable.btn_lt_grey_active;
                break;

            default:
                break;
        }

        // selection states
        drawable.addState(
                new int[] {
                        -android.R.attr.state_pressed,
                        -android.R.attr.state_focused,
                        -android.R.attr.state_selected
                },
                resources.getDrawable(normalDrawableId));
        // Pressed, focused and selected all use the active drawable. The pressed entry matches
        // whenever the view is pressed; the other two entries need the other two states off.
        drawable.addState(
                new int[] {
                        android.R.attr.state_pressed
                },
                resources.getDrawable(pressedDrawableId));
        drawable.addState(
                new int[] {
                        android.R.attr.state_focused,
                        -android.R.attr.state_pressed,
                        -android.R.attr.state_selected
                },
                resources.getDrawable(pressedDrawableId));
        drawable.addState(
                new int[] {
                        android.R.attr.state_selected,
                        -android.R.attr.state_focused,
                        -android.R.attr.state_pressed
                },
                resources.getDrawable(pressedDrawableId));
        super.setBackgroundDrawable(drawable);

        if (theme == 2){
            super.setTextColor(ColorStateList.valueOf(greyTextColor));
        }else{
            super.setTextColor(ColorStateList.valueOf(Color.WHITE));
        }

        // The custom font uses the textStyle read above, which is normal when the attribute is
        // absent.
        if (this.typeface == null) AppUtils.applyFont(this, this.font, this.textStyle);
    }

    /**
     * Returns the width (in pixels) used to show this button.
     *
     * @return Width of button in pixels
     */
    public int getWidthPx()
    {
        return widthPx;
    }

    /**
     * Sets the width (in pixels) used to show this button.
     *
     * @param width Width of button in pixels
     */
    public void setWidthPx(int width)
    {
        widthPx = width;
    }

    /**
     * Returns the height (in pixels) used to show this button.
     *
     * @return Height of button in pixels
     */
    public int getHeightPx()
    {
        return heightPx;
    }

    /**
     * Sets the height (in pixels) used to show this button.
     *
     * @param height Height of button in pixels
     */
    public void setHeightPx(int height)
    {
        heightPx = height;
    }

    /**
     * Sets the width (in device independent pixels) used to show this button.
     *
     * @param width Width of button in dp
     */
    public void setWidthDp(int width)
    {
        widthPx = AppUtils.dpToPx(width);
    }

    /**
     * Sets the height (in device independent pixels) used to show this button.
     *
     * @param height Height of button in dp
     */
    public void setHeightDp(int height)
    {
        heightPx = AppUtils.dpToPx(height);
    }

    /**
     * The size comes only from the spec and the stored width and height. Text and padding are not
     * measured, so a long label does not widen the button.
     */
    @Override
    protected void onMeasure(int widthSpecInt, int heightSpecInt)
    {
        int width = measureWidth(widthSpecInt);
        int height = measureHeight(heightSpecInt);

        setMeasuredDimension(width, height);
    }

    /**
     * Determines the acutal width of the button based on the layout parameters
     * that are passed in.
     *
     * @param measureSpec Integer containing measure size and measure mode for available
     *                    space
     * @return Actual width of button
     */
    private int measureWidth(int measureSpec)
    {
        return resolveDimension(measureSpec, getWidthPx());
    }

    /**
     * Determines the acutal height of the button based on the layout parameters
     * that are passed in.
     *
     * @param measureSpec Integer containing measure size and measure mode for available
     *                    space
     * @return Actual height of button
     */
    private int measureHeight(int measureSpec)
    {
        return resolveDimension(measureSpec, getHeightPx());
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST takes the smaller of the two, and UNSPECIFIED takes
     * the requested size. Example: a request of 330 under AT_MOST 300 gives 300, and under
     * UNSPECIFIED gives 330.
     */
    private int resolveDimension(int measureSpec, int requestedSize)
    {
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int measuredSize = 0;
        int specMode = View.MeasureSpec.getMode(measureSpec);

        switch (specMode)
        {
            case View.MeasureSpec.EXACTLY:
                measuredSize = specSize;
                break;

            case View.MeasureSpec.AT_MOST:
                measuredSize = Math.min(requestedSize, specSize);
                break;

            default:
                measuredSize = requestedSize;
                break;
        }

        return measuredSize;
    }
}
