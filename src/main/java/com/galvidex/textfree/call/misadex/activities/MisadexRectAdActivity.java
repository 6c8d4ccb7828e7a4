/*
 * Extends the banner-ad activity with a rectangular ad that reacts to the soft keyboard and to
 * touches. onCreate registers this activity with the inherited AdController as both rect-ad host
 * and callbacks. onStart builds a KeyboardManager over observable_view and reports keyboard
 * changes to the controller. Touches reach the controller before normal dispatch, and
 * isDismissArea and dismissInputFields let it test points and close the input panel.
 */
package com.galvidex.textfree.call.misadex.activities;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.fragments.ConversationFragment;
import com.galvidex.textfree.call.keyboard.ObservableView;

import core.AdController;
import com.galvidex.textfree.call.conversation.contentcreation.view.ContentCreationFragment;
import core.KeyboardManager;
import core.ViewUtils;

/**
 * Ad controlling abstract class for activities showing rectangular adds.
 * All the requirements necessary for managing the rectangular add should be instantiated here.
 */
public abstract class MisadexRectAdActivity extends MisadexBannerAdActivity implements AdController.RectAdHost,
        AdController.RectAdCallbacks {

    /**
     * Boolean intent extra; it is only read on a fresh launch.
     */
    public static final String KEY_START_WITH_RECT_AD = "start_with_rect_ad";

    /**
     * Created in onStart; the save, restore and configuration callbacks use it directly, so
     * onStart must have run before them.
     */
    private KeyboardManager keyboardManager;

    /**
     * One-shot flag that is cleared after the first keyboard-up report.
     */
    private boolean startWithRectAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh launch, so recreating the activity does not reopen the
        // keyboard or reset the flag.
        if ((savedInstanceState == null) && getIntent().getBooleanExtra(KEY_START_WITH_RECT_AD, false)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            startWithRectAd = true;
        }

        // Must follow super.onCreate, which creates adController.
        adController.attachRectAdHost(this);
        adController.attachRectAdCallbacks(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check keeps a single manager and listener across stop/start cycles.
        if (keyboardManager == null) {
            keyboardManager = new KeyboardManager(this, (ObservableView) findViewById(R.id.observable_view));
            keyboardManager.setKeyboardStateListener(new KeyboardStateListener());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        View observableView = this.findViewById(R.id.observable_view);
        if (observableView != null) {
            observableView.requestLayout();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        keyboardManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        keyboardManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        keyboardManager.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The controller sees each touch first; returning true stops it from reaching the view
        // hierarchy.
        if (adController.handleTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void onCustomPickerStateChanged(boolean expanded) {
        adController.onCustomPickerStateChanged(expanded);
    }

    /**
     * Called when message is sent from input panel.
     */
    protected void onMessageSent() {
        adController.onMessageSent();
    }

    @Override
    public boolean isDismissArea(float x, float y) {
        Rect messagesListRect = ViewUtils.Bounds.getViewBounds(findViewById(R.id.messages));

        float actionBarHeight = 0;

        if (getSupportActionBar() != null) {
            actionBarHeight = getSupportActionBar().getHeight();
        }

        // A square with sides the action bar's height is excluded at the top-left corner. Example:
        // with a 56 px bar, a touch at (20, 30) returns false, while (20, 80) returns whether the
        // messages list contains it. Without an action bar the square has size 0.
        float dismissAreaX = actionBarHeight, dismissAreaY = actionBarHeight;

        if ((y < dismissAreaY) && (x < dismissAreaX)) {
            return false;
        }

        // Coordinates are truncated to int before the bounds test.
        return messagesListRect.contains((int) x, (int) y);
    }

    @Override
    public void dismissInputFields() {
        // If either fragment tag is not found, nothing is hidden.
        final ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag("conversation_fragment");

        if (fragment != null) {
            final ContentCreationFragment contentCreationFragment = (ContentCreationFragment) fragment.getChildFragmentManager().findFragmentByTag("content_creation");

            if (contentCreationFragment != null) {
                contentCreationFragment.hideKeyboardAndGallery();
            }
        }
    }

    private class KeyboardStateListener implements KeyboardManager.OnKeyboardStateChangedListener {

        @Override
        public void onKeyboardStateChanged(KeyboardManager.KeyboardState state, boolean isInMultiWindowMode) {
            // UNKNOWN states are dropped, so the controller only hears definite up or down
            // changes.
            if (state != KeyboardManager.KeyboardState.UNKNOWN) {
                final boolean isKeyboardShown = (state == KeyboardManager.KeyboardState.SOFT_KEYBOARD_UP);
                adController.onKeyboardStateChanged(isKeyboardShown);

                // On a rect-ad launch, the first keyboard-up report calls onMessageSent once.
                // Clearing the flag keeps later keyboard-up reports from repeating it.
                if (isKeyboardShown && startWithRectAd) {
                    onMessageSent();
                    startWithRectAd = false;
                }
            }
        }
    }
}
