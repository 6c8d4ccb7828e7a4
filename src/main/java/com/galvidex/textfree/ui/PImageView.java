/*
 * Extends ImageView so that a listener hears about new layout bounds 50 ms after each layout pass
 * that changed them, by posting a PositionChangedRunnable with the new edges onto the view's
 * message queue.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import core.PositionChangedRunnable;

public class PImageView extends ImageView {
    private PositionChangedListener positionListener;

    public interface PositionChangedListener {
        void onPositionChanged(PImageView view, boolean changed, int left, int top, int right, int bottom);
    }

    /**
     * Static accessor returning the listener currently set, which may be null.
     */
    public static PositionChangedListener getPositionListener(PImageView view) {
        return view.positionListener;
    }

    public void setOnPositionChangedListener(PositionChangedListener listener) {
        this.positionListener = listener;
    }

    public PImageView(Context context) {
        super(context);
    }

    public PImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout passes with unchanged bounds, or with no listener set, post nothing.
        if (this.positionListener != null && changed) {
            postDelayed(new PositionChangedRunnable(this, changed, left, top, right, bottom), 50L);
        }
    }
}
