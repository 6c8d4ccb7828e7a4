package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import swipe.SwipeOption;

import res.ViewIds;
import res.LayoutIds;

/**
 * Swipe option view in the {@link SwipeOptionsContainerView}
 *
 */
public class SwipeOptionView extends LinearLayout {

    /**
     * The icon view within this view
     */
    private ImageView iconView;
    /**
     * The text view within this view
     */
    private TextView iconTextView;

    /**
     * The current {@link SwipeOption} associated with this view
     */
    private SwipeOption swipeOption;

    /**
     * Constructor method for {@link SwipeOptionView}
     *
     * @param context The context
     */
    public SwipeOptionView(Context context) {
        this(context, null);
    }

    /**
     * Constructor method for {@link SwipeOptionView}
     *
     * @param context The context
     * @param attrs   The custom attributes for this view
     */
    public SwipeOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout to this view directly.
        LayoutInflater.from(context).inflate(LayoutIds.swipe_option_item, this);
        iconView = findViewById(ViewIds.icon_image_view);
        iconTextView = findViewById(ViewIds.icon_text);
    }

    /**
     * Set the given {@link SwipeOption} to this view
     *
     * @param swipeOption The option to be set to this view
     */
    public void setSwipeOption(SwipeOption swipeOption) {
        // The check compares by reference, so setting the same option again skips reloading the
        // icon and text. The option must not be null when it differs from the current one. Null on
        // the first call is ignored.
        if (this.swipeOption != swipeOption) {
            this.swipeOption = swipeOption;
            iconView.setImageResource(swipeOption.getIconResId());
            iconTextView.setText(swipeOption.getTextStringId());
        }
    }

    /**
     * @return The icon view within this view
     */
    public ImageView getIconView() {
        return iconView;
    }

    /**
     * @return The current {@link SwipeOption} associated with this view
     */
    public SwipeOption getSwipeOption() {
        return swipeOption;
    }
}
