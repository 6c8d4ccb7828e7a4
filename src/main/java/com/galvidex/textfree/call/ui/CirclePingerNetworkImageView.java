/*
 * Clips a network image view's drawing to a circle. Each draw rebuilds the circle from the current
 * size, clips the canvas to it, lets the parent draw, then restores the canvas.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.galvidex.textfree.call.volley.PingerNetworkImageView;

/**
 * A {@link PingerNetworkImageView} whose picture is cut to the largest circle centred in the view.
 */
public class CirclePingerNetworkImageView extends PingerNetworkImageView {

    /**
     * One Path is reused across draws, so onDraw allocates none.
     */
    private final Path clipPath = new Path();

    public CirclePingerNetworkImageView(Context context) {
        super(context);
    }

    public CirclePingerNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePingerNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        clipPath.reset();
        // The radius is the smaller half-dimension. For a 200×120 view the circle is centred at
        // (100, 60) with radius 60, so the left and right sides are cut off.
        clipPath.addCircle(centerX, centerY, Math.min(centerX, centerY), Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so later drawing on this canvas is not
        // cut to the circle.
        canvas.restoreToCount(saveCount);
    }
}
