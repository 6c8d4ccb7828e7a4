/*
 * Extends the banner base with three hooks that the AdlibController calls back into. The activity
 * reports whether a touch falls over the messages view, refreshes the conversation's
 * content-creation fragment on request, and passes on keyboard visibility from a KeyboardDetector
 * tied to observable_view. Every touch event is offered to the controller before normal dispatch.
 */
package com.galvidex.textfree.misadex.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.galvidex.textfree.R;
import com.galvidex.textfree.keyboard.ObservableView;

import shared.ContentCreationFragment;
import shared.ConversationFragment;
import shared.KeyboardDetector;
import shared.AdlibController;

/**
 * Adds keyboard tracking, touch interception and content refresh on top of MisadexBaseActivity's
 * banner handling.
 */
public abstract class MisadexRectBaseActivity extends MisadexBaseActivity implements AdlibController.TouchAreaListener,
    AdlibController.ContentRefreshListener {

    private KeyboardDetector keyboardDetector;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Placed after super.onCreate because that is where adController is created; registering
        // earlier would dereference null.
        adController.setContentRefreshListener(this);
        adController.setTouchAreaListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on every return to the foreground, so the null check keeps one detector and
        // one KeyboardHandler instead of adding another listener each time.
        if (keyboardDetector == null) {
            keyboardDetector = new KeyboardDetector(this, (ObservableView) findViewById(R.id.observable_view));
            keyboardDetector.addListener(new KeyboardHandler());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        keyboardDetector.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        keyboardDetector.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        keyboardDetector.onConfigurationChanged(newConfig);
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        // An event the controller consumes is not dispatched to any view.
        if (adController.handleTouchEvent(event)) {
            return true;
        }
		return super.dispatchTouchEvent(event);
	}

    protected void setAdEnabled(boolean enabled) {
        adController.setAdEnabled(enabled);
    }


    protected void resetAdLayout(View view) {
        adController.refreshLayout();
    }

    class KeyboardHandler implements KeyboardDetector.KeyboardEventListener {
        @Override
        public void onKeyboardStateChanged(final KeyboardDetector.KeyboardState newKeyboardState, final boolean animate) {
            // UNKNOWN is ignored so the ad keeps its last keyboard setting; any other state except
            // SOFT_KEYBOARD_UP counts as the keyboard being hidden.
            if (newKeyboardState != KeyboardDetector.KeyboardState.UNKNOWN) {
                adController.setKeyboardVisible(newKeyboardState == KeyboardDetector.KeyboardState.SOFT_KEYBOARD_UP);
            }
        }
    }

    @Override
    public boolean isTouchInMessages(final float rawX, final float rawY) {
        View messages = findViewById(R.id.messages);
        int[] location = new int[2];
        messages.getLocationOnScreen(location);
        // Only the vertical position is tested, with strict bounds. If messages starts at y 200
        // and is 600 high, y 201 through 799 count as inside, while 200 and 800 do not.
        if (rawY > location[1] && rawY < location[1] + messages.getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void refreshContentCreation() {
        // The content-creation fragment lives in the conversation fragment's child manager, so two
        // tag lookups are needed; if either finds nothing, no refresh happens.
        ConversationFragment convWrapper = (ConversationFragment) getSupportFragmentManager()
            .findFragmentByTag("conversation_fragment");

        if (convWrapper != null) {
            ContentCreationFragment contentCreationFragment
                = (ContentCreationFragment)convWrapper.getChildFragmentManager().findFragmentByTag("content_creation");;
            if (contentCreationFragment != null) {
                contentCreationFragment.refresh();
            }
        }
    }
}
