/*
 * Click listener that passes a click on only when more than a threshold of milliseconds has passed
 * since the last accepted click.
 */
package com.galvidex.textfree.call.util;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    /**
     * Defaults to 1000 ms when the no-argument constructor is used.
     */
    private long clickThresholdMs = 1000;
    private long lastClickTime;

    public ThrottledClickListener(long clickThresholdMs) {
        if (clickThresholdMs <= 0) {
            throw new RuntimeException("clickThreshold must be > 0");
        }

        this.clickThresholdMs = clickThresholdMs;
    }

    public ThrottledClickListener() {
    }

    public abstract void onSingleClick(View view);

    @Override
    public final void onClick(View view) {
        // The comparison is strict and rejected clicks do not move lastClickTime. With 1000 ms and
        // an accepted click at 5000, clicks at 5800 and 6000 are dropped and a click at 6001
        // passes. lastClickTime starts at 0, so the first click always passes.
        if (System.currentTimeMillis() - lastClickTime > clickThresholdMs) {
            lastClickTime = System.currentTimeMillis();
            onSingleClick(view);
        }
    }
}
