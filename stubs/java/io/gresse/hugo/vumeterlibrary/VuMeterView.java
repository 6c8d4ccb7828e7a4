// Stand-in for the VuMeter view library (io.gresse.hugo.vumeterlibrary), which Maven Central here does not serve.
// Written from the app's callers: bars that rise and fall while playing and rest flat when stopped.
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import java.util.Random;

public class VuMeterView extends View {
    private static final int BLOCK_COUNT = 3;
    private static final int BLOCK_SPACING_DP = 2;
    private static final long FRAME_MILLIS = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] heights = new float[BLOCK_COUNT];
    private final float[] targets = new float[BLOCK_COUNT];
    private boolean playing;

    public VuMeterView(Context context) {
        this(context, null);
    }

    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Starts the bars; with animation they rise from where they are, else they jump. */
    public void resume(boolean withAnimation) {
        playing = true;
        if (!withAnimation) {
            for (int i = 0; i < BLOCK_COUNT; i++) {
                heights[i] = random.nextFloat();
            }
        }
        invalidate();
    }

    /** Stops the bars; with animation they sink to rest, else they drop at once. */
    public void stop(boolean withAnimation) {
        playing = false;
        for (int i = 0; i < BLOCK_COUNT; i++) {
            targets[i] = 0f;
            if (!withAnimation) {
                heights[i] = 0f;
            }
        }
        invalidate();
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float spacing = BLOCK_SPACING_DP * getResources().getDisplayMetrics().density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float blockWidth = (width - spacing * (BLOCK_COUNT - 1)) / BLOCK_COUNT;
        boolean moving = false;
        for (int i = 0; i < BLOCK_COUNT; i++) {
            if (playing && Math.abs(heights[i] - targets[i]) < 0.05f) {
                targets[i] = random.nextFloat();
            }
            heights[i] += (targets[i] - heights[i]) * 0.3f;
            moving |= Math.abs(heights[i] - targets[i]) > 0.01f;
            float left = getPaddingLeft() + i * (blockWidth + spacing);
            float top = getPaddingTop() + height * (1f - Math.max(0.05f, heights[i]));
            canvas.drawRect(left, top, left + blockWidth, getPaddingTop() + height, paint);
        }
        if (playing || moving) {
            postInvalidateDelayed(FRAME_MILLIS);
        }
    }
}
