/*
 * A debug overlay that shades each rectangle in a list and flags those smaller than a clickable
 * size read from resources. A rectangle is filled orange when both sides reach that size and red
 * when its shorter side falls below it. A red outline then shows the area it would need, grown
 * evenly on each short side. setRectangles swaps in a new list and requests a redraw.
 */
package com.galvidex.textfree.call.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

public class RectangleDrawView extends AbstractDebugComponent.OverlayView {

    private List<Rect> rectangles;
    private Paint redFillPaint;
    private Paint orangeFillPaint;
    private final Paint redStrokePaint;

    /**
     * Read once from resources as pixels; it is the threshold for both the fill colour and the
     * outline.
     */
    private final int clickableSize;

    public RectangleDrawView(Context context) {
        super(context);

        setBackgroundColor(Color.TRANSPARENT);
        redFillPaint = new Paint();
        redFillPaint.setColor(context.getResources().getColor(res.Colors.transparent_red));
        redFillPaint.setStyle(Paint.Style.FILL);

        orangeFillPaint = new Paint();
        orangeFillPaint.setColor(context.getResources().getColor(res.Colors.transparent_orange));
        orangeFillPaint.setStyle(Paint.Style.FILL);

        redStrokePaint = new Paint();
        redStrokePaint.setColor(context.getResources().getColor(res.Colors.red));
        redStrokePaint.setStyle(Paint.Style.STROKE);

        clickableSize = context.getResources().getDimensionPixelSize(res.Dimens.clickable_size);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // A null or empty list draws nothing beyond what the base class draws.
        if (rectangles != null && rectangles.size() > 0) {
            for (Rect rectangle : rectangles) {
                int smallerSize = Math.min(rectangle.width(), rectangle.height());
                canvas.drawRect(rectangle, smallerSize < clickableSize ? redFillPaint : orangeFillPaint);

                if (smallerSize < clickableSize) {
                    int left = rectangle.left, top = rectangle.top, right = rectangle.right, bottom = rectangle.bottom;
                    if (rectangle.width() < clickableSize) {
                        // Half the shortfall goes on each side: with a size of 48 and a width of
                        // 30 that is 9, so the outline spans 48; an odd shortfall of 17 gives 8
                        // per side, one pixel short.
                        int diff = (clickableSize - rectangle.width()) / 2;
                        left -= diff;
                        right += diff;
                    }

                    if (rectangle.height() < clickableSize) {
                        int diff = (clickableSize - rectangle.height()) / 2;
                        top -= diff;
                        bottom += diff;
                    }

                    // A new Rect is built for the outline, so the rectangle in the caller's list
                    // is not changed.
                    rectangle = new Rect(left, top, right, bottom);
                    canvas.drawRect(rectangle, redStrokePaint);
                }
            }
        }
    }

    public void setRectangles(List<Rect> rectangles) {
        // The list is kept by reference, not copied; invalidate schedules onDraw to use it.
        this.rectangles = rectangles;
        invalidate();
    }
}
