/*
 * Draws a bitmap clipped to a circle that fills the drawable's bounds. The constructor wraps the
 * bitmap in a clamped shader on an anti-aliased paint. onBoundsChange crops the bitmap's centred
 * square and maps it onto the bounds through the shader's local matrix. draw then paints a circle
 * with that paint, so only the circular part of the mapped image shows.
 */
package com.galvidex.textfree.call.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircularBitmapDrawable extends Drawable {

    /**
     * Bounds as floats, set in onBoundsChange and read by draw; they stay empty until bounds are
     * first set.
     */
    private final RectF destRect = new RectF();

    private final Paint paint;

    /**
     * Reused matrix that maps the bitmap's centred square onto destRect.
     */
    private final Matrix shaderMatrix = new Matrix();

    /**
     * Full bitmap size in pixels with its origin at 0,0, fixed at construction.
     */
    private final RectF bitmapRect = new RectF();

    private BitmapShader bitmapShader;

    public CircularBitmapDrawable(final Bitmap bitmap) {
        bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The matrix is still identity here; onBoundsChange replaces it.
        bitmapShader.setLocalMatrix(shaderMatrix);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
    }

    @Override
    public void draw(Canvas canvas) {
        // In non-square bounds the radius follows the shorter side; for example, 100x80 gives a
        // radius of 40.
        canvas.drawCircle(destRect.centerX(), destRect.centerY(), Math.min(destRect.width(), destRect.height()) / 2f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Translucent because pixels outside the circle are left untouched.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // A copy, so the crop below leaves bitmapRect unchanged.
        RectF sourceRect = new RectF(bitmapRect);

        // Taller than wide: trim equal amounts from top and bottom, e.g. 100x160 gives delta 30
        // and a source of 0,30 to 100,130.
        if (bitmapRect.bottom > bitmapRect.right) {
            float delta = (bitmapRect.bottom - bitmapRect.right) / 2;
            sourceRect.top += delta;
            sourceRect.bottom -= delta;
        }
        // Wider than tall: trim left and right instead; a square bitmap skips both branches.
        if (bitmapRect.bottom < bitmapRect.right) {
            float delta = (bitmapRect.right - bitmapRect.bottom) / 2;
            sourceRect.left += delta;
            sourceRect.right -= delta;
        }

        destRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);

        // CENTER keeps the aspect ratio and centres the scaled square, e.g. a 100px square into
        // 100x80 bounds scales to 80x80 centred, which lines up with the circle draw makes at
        // destRect's centre with radius 40.
        shaderMatrix.setRectToRect(sourceRect, destRect, Matrix.ScaleToFit.CENTER);
        bitmapShader.setLocalMatrix(shaderMatrix);
    }
}
