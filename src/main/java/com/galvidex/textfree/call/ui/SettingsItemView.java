/*
 * Displays a settings row with primary and secondary text in a ConstraintLayout. The constructor
 * reads optional resource ids for font sizes and colors, injects ScreenUtils, and then inflates
 * the layout given by getLayoutRes, applying those ids, a 48dp height and the theme's selectable
 * background. The bind methods all funnel into bindAll, which converts both texts through
 * TextConverter, grows the row for a non-empty secondary text and sets padding.
 * getSecondaryTextView instead reveals the secondary text and fixes a 68dp height.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.utilities.ScreenUtils;

import javax.inject.Inject;

import toothpick.Toothpick;

import res.DimenIds;
import res.LayoutIds;
import res.StyleableIds;
import res.ViewIds;

public class SettingsItemView extends ConstraintLayout {

    @Inject
    ScreenUtils screenUtils;

    protected TextView primaryText;
    protected TextView secondaryText;

    /**
     * These hold resource ids, not resolved values. A value of 0 means the attribute was absent,
     * and initView then keeps the layout's own size or color.
     */
    private int primaryFontSize;
    private int secondaryFontSize;
    private int primaryFontColor;
    private int secondaryFontColor;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    /**
     * Needs screenUtils, so it runs only after injection. Because the constructor calls it, a
     * subclass override of getLayoutRes or initView executes before that subclass's own fields are
     * assigned.
     */
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);

        primaryText = (TextView) findViewById(ViewIds.primary_text);
        secondaryText = (TextView) findViewById(ViewIds.secondary_text);

        // Re-applying getTextSize in pixels keeps the inflated size unchanged when no override id
        // was given.
        primaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryFontSize != 0 ? getResources().getDimensionPixelSize(primaryFontSize) : primaryText.getTextSize());
        secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryFontSize != 0 ? getResources().getDimensionPixelSize(secondaryFontSize) : secondaryText.getTextSize());

        primaryText.setTextColor(primaryFontColor != 0 ? getResources().getColor(primaryFontColor) : primaryText.getCurrentTextColor());
        secondaryText.setTextColor(secondaryFontColor != 0 ? getResources().getColor(secondaryFontColor) : secondaryText.getCurrentTextColor());

        int height = screenUtils.dipToPx(48);

        // setLayoutHeight later edits these params in place, so they must exist before any bind
        // call.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        // Apply selector
        TypedValue selector = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selector, true);
        this.setBackgroundResource(selector.resourceId);
    }

    /**
     * The screenUtils argument, not the injected field, supplies the padding conversions.
     */
    public void bindAll(String text1, String text2, String text3, boolean highlightText1, boolean isSettingsItemBaseView, int highlightColorId, TextConverter textConverter, ScreenUtils screenUtils) {
        textConverter.setConvertedText(primaryText, text1);
        textConverter.setConvertedText(secondaryText, text2);

        // Adjust the height of the whole view if we're here with a non-empty secondary text
        if (!TextUtils.isEmpty(text2)) {
            // A null or empty secondary text leaves the height as it was, for example the initial
            // 48dp.
            setLayoutHeight(DimenIds.dimen_84dp);
        }

        if (isSettingsItemBaseView) {
            // Clear out the background color for this view
            setBackgroundColor(Color.TRANSPARENT);
        }

        // Set padding
        int smallPadding = screenUtils.dipToPx(8);
        int normalPadding = screenUtils.dipToPx(16);
        // Left padding becomes 16dp, top and bottom 8dp, and right 0. This replaces any padding
        // from the layout.
        setPadding(normalPadding, smallPadding, 0, smallPadding);
    }

    /**
     * Each call overwrites the height, so calling this after bindAll with a secondary text shrinks
     * the row from 84dp to 68dp.
     */
    public TextView getSecondaryTextView() {
        secondaryText.setVisibility(View.VISIBLE);

        // Adjust the height
        setLayoutHeight(DimenIds.dimen_68dp);

        return secondaryText;
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The ids are read before initView runs, because initView applies them immediately.
        if (attrs != null) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.SettingsItemView, 0, 0);

            primaryFontSize = ta.getResourceId(StyleableIds.SettingsItemView_primary_font_size, 0);
            secondaryFontSize = ta.getResourceId(StyleableIds.SettingsItemView_secondary_font_size, 0);
            primaryFontColor = ta.getResourceId(StyleableIds.SettingsItemView_primary_font_color, 0);
            secondaryFontColor = ta.getResourceId(StyleableIds.SettingsItemView_secondary_font_color, 0);
            ta.recycle();
        }

        // Injection must come before initView, which calls screenUtils.dipToPx.
        Toothpick.openScope(context.getApplicationContext()).inject(this);

        initView(context);
    }

    /**
     * bindTexts and bindTextsWithFlag fill in false for the flags they lack, and
     * bindTextsWithFlags passes -1 as the highlight color id to bindAll.
     */
    public void bindTexts(String primaryText, String secondaryText, String expandedText, TextConverter textConverter, ScreenUtils screenUtils) {
        bindTextsWithFlag(primaryText, secondaryText, expandedText, false, textConverter, screenUtils);
    }

    public void bindTextsWithFlag(String primaryText, String secondaryText, String expandedText, boolean highlightText1, TextConverter textConverter, ScreenUtils screenUtils) {
        bindTextsWithFlags(primaryText, secondaryText, expandedText, highlightText1, false, textConverter, screenUtils);
    }

    public void bindTextsWithFlags(String text1, String text2, String text3, boolean highlightText1, boolean isSettingsItemBaseView, TextConverter textConverter, ScreenUtils screenUtils) {
         bindAll(text1, text2, text3, highlightText1, isSettingsItemBaseView, -1, textConverter, screenUtils);
    }

    protected int getLayoutRes() {
        return LayoutIds.settings_row_item;
    }

    /**
     * Edits the existing LayoutParams, so it relies on initView having set them.
     */
    protected void setLayoutHeight(int heightRes) {
        getLayoutParams().height = getResources().getDimensionPixelSize(heightRes);
    }
}
