package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;

import androidx.core.content.ContextCompat;

import com.galvidex.textfree.R;

/**
 * Bar shown over a screen while a call runs: "Active call" and the time since it was shown. A tap
 * on it returns to the call screen. A call flagged as spam colors the bar red.
 */
public class ActiveCallIndicatorView extends Chronometer {

    /**
     * What the bar asks its screen to do.
     */
    public interface Callbacks {
        /**
         * Opens the screen of the running call.
         */
        void startActiveCallScreen();
    }

    private Callbacks callbacks;
    private boolean timerRunning;

    public ActiveCallIndicatorView(Context context) {
        this(context, null);
    }

    public ActiveCallIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormat(context.getString(R.string.active_call) + " %s");
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        setSpam(false);
        setOnClickListener(view -> {
            if (callbacks != null) {
                callbacks.startActiveCallScreen();
            }
        });
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Colors the bar red for a spam call, else in the primary color.
     */
    public void setSpam(boolean spam) {
        setBackgroundColor(ContextCompat.getColor(getContext(), spam ? R.color.red : R.color.color_primary));
    }

    /**
     * Starts counting from now, unless it already counts.
     */
    public void startTimer() {
        if (!timerRunning) {
            setBase(SystemClock.elapsedRealtime());
            start();
            timerRunning = true;
        }
    }

    public void stopTimer() {
        stop();
        timerRunning = false;
    }
}
