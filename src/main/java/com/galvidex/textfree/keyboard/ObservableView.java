/*
 * Watches for the soft keyboard by comparing the bottom of the window's visible frame with the
 * display height on every measure pass. A change of state is sent to the registered listeners and
 * posted on EventBus, as 1032 when the keyboard is shown or 1033 when it is hidden.
 */
package com.galvidex.textfree.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import core.EventBus;

public class ObservableView extends View {

    // 1 = keyboard shown, 2 = keyboard hidden, 0 = not measured yet
    private int keyboardState = 0;
    /**
     * Minimum share of the display height, in percent, that must be covered before the keyboard
     * counts as shown.
     */
    private byte changePercent = 30;

    private Rect visibleFrame = new Rect();

    private List<KeyboardVisibilityListener> listeners = new ArrayList<KeyboardVisibilityListener>();


    public ObservableView(Context context) {
        super(context);
    }

    public ObservableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Values outside 1 to 99 are ignored and the current threshold stays.
     */
    public void setChangePercent(byte changePercent) {
        if (changePercent > 0 && changePercent < 100) {
            this.changePercent = changePercent;
        }
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    public void addListener(KeyboardVisibilityListener listener) {
        listeners.add(listener);
    }

    private void notifyListeners() {
        for (KeyboardVisibilityListener listener : listeners) {
            if (listener != null) {
                listener.onVisibilityChanged(keyboardState == 1);
            }
        }

        if (keyboardState == 1) {
            EventBus.getInstance().post(1032);
        }
        else {
            EventBus.getInstance().post(1033);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        getWindowVisibleDisplayFrame(visibleFrame);

        // A zero bottom means there is no frame yet, so the pass is ignored.
        if (visibleFrame.bottom > 0) {

            // getContext() must be an Activity or this cast throws.
            int height = ((Activity) getContext()).getWindow().getWindowManager().getDefaultDisplay().getHeight();

            int value = 0;

            if (visibleFrame.bottom == height) {
                value = 2;
            }
            else {
                // Example: a display of 1920 with a bottom of 1200 gives 720*100/1920 = 37, which
                // is at least 30, so the keyboard counts as shown. A bottom of 1800 gives 6, and
                // the method returns.
                int pd = (height - visibleFrame.bottom) * 100 / height;
                if (pd < changePercent) {
                    // A small gap changes nothing and leaves the last state in place.
                    return;
                }

                value = 1;
            }

            // Starting from 0, the first measured state always notifies; after that only real
            // changes do.
            if (keyboardState != value) {
                keyboardState = value;
                notifyListeners();
            }
        }
    }

    public static interface KeyboardVisibilityListener {

        public void onVisibilityChanged(boolean visible);

    }

}
