package com.galvidex.misadex.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that records whether a touch has been released on it since the last reset.
 */
public class SmartWebView extends WebView {

    private boolean touchEnded;
    public SmartWebView(Context context) {
        super(context);
    }

    public SmartWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resets the touch
     */
    public void resetTouch() {
        touchEnded = false;
    }

    public boolean isTouchEnded() {
        return touchEnded;
    }

    /**
     * The flag is set only on ACTION_UP and stays true until resetTouch. Every event still goes to
     * the WebView.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            touchEnded = true;
        }
        return super.dispatchTouchEvent(e);
    }
}
