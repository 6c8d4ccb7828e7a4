/*
 * A WebView that records when a touch gesture has finished on it, so other code can poll that flag
 * with isTouched and reset it with clearTouched.
 */
package com.galvidex.misadex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class SmartWebView extends WebView {
    private boolean isMRaid;
    private boolean touched;

    public SmartWebView(Context context) {
        super(context);
    }

    public SmartWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP sets the flag, so it marks a completed touch rather than one in progress;
        // every event is still passed on to the WebView.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touched = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouched() {
        return touched;
    }

    public void clearTouched() {
        touched = false;
    }
    
    public void setIsMRaid(boolean isMRaid) {
        this.isMRaid = isMRaid;
    }
}
