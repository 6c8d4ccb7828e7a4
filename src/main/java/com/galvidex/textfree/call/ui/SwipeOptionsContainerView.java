package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import debug.BuildConfigFlags;
import debug.Logger;

import swipe.SwipeOption;

import res.ViewIds;
import res.LayoutIds;

/**
 * This is a {@link android.view.ViewGroup} that handles and displays the swipe options.
 * It contains 4 {@link SwipeOptionView}s to represent at 4 different
 * {@link SwipeOption}s. A maximum of 4 options are shown at once
 *
 */
public class SwipeOptionsContainerView extends LinearLayout {
    /**
     * Default constructor
     *
     * @param context The context
     * @param attrs   The default attribute set (e.g. background color, text size)
     */
    public SwipeOptionsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Click listener for the options
     */
    public interface OptionClickListener {
        /**
         * Function called when a {@link SwipeOptionView} is selected
         *
         * @param optionView The view that was selected
         */
        void onOptionSelected(SwipeOptionView optionView);
    }

    /**
     * The container which holds the option buttons
     */
    private LinearLayout optionsContainer;
    /**
     * The listener that will be responsible for listening to user input when a swipe option is selected
     */
    private SwipeOptionsContainerView.OptionClickListener optionClickListener;

    /**
     * Ignores the pressed state.
     * {@inheritDoc}
     */
    @Override
    public void setPressed(boolean pressed) {
        // Do nothing
    }

    /**
     * Initialize the view
     *
     * @param context The context
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.swipe_options_container, this);
        optionsContainer = findViewById(ViewIds.linear_container);
    }

    /**
     * Set the options for the view at runtime. Option views are created until the container
     * holds 4 of them, and the ones without an option are hidden
     *
     * @param options The options to be shown to the user
     */
    public void setOptions(SwipeOption... options) {
        Logger.assertTrue(BuildConfigFlags.enabled && options != null, "options cannot be null");
        // Option views are created only once, up to four. Later calls reuse them and only rebind
        // them. All new views share one params object.
        if (optionsContainer.getChildCount() < 4) {
            final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            // Zero width with weight 1 splits the row equally among the visible children.
            params.width = 0;
            params.gravity = Gravity.CENTER;
            final int extraOptionCount = 4 - optionsContainer.getChildCount();
            for (int i = 0; i < extraOptionCount; i++) {
                SwipeOptionView optionView = new SwipeOptionView(getContext());
                optionView.setOnClickListener(view -> onOptionClicked(optionView, view));
                optionsContainer.addView(optionView, params);
            }
        }

        final int optionCount = options != null ? options.length : 0;
        // Each visible child has weight 1, so this makes them fill the row. For example, 3 options
        // give a weight sum of 3 with a third each, and the fourth child is gone. Null options
        // give 0 and hide every child.
        optionsContainer.setWeightSum(optionCount);
        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            final SwipeOptionView child = (SwipeOptionView) optionsContainer.getChildAt(i);
            child.setId(ViewIds.swipe_option);
            // Options beyond the fourth are never shown.
            if (i < optionCount) {
                child.setVisibility(VISIBLE);
                child.setSwipeOption(options[i]);
            } else {
                child.setVisibility(GONE);
            }
        }
    }

    /**
     * @param optionView The view that was selected 
     * @param view       The callback view 
     */
    private void onOptionClicked(SwipeOptionView optionView, View view) {
        // A listener must be set before any option is clicked, because this call has no null
        // check.
        optionClickListener.onOptionSelected(optionView);
    }

    /**
     * Set the listener for option click
     *
     * @param optionClickListener The listener to be associated with this view
     */
    public void setOnOptionsClickListener(OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }
}
