package com.galvidex.textfree.ui;

import android.content.Context;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvidex.textfree.R;

/**
* This class simply adds the ability to draw a masked image with a border.
 */
public class BorderedImageView extends ImageView
{

    public BorderedImageView(Context context)
    {
        super(context);
    }

    public BorderedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BorderedImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Renders the view into an offscreen bitmap, then draws the mask, the bitmap through an
     * AvoidXfermode paint, and the border last. The paint's transfer mode acts on the mask pixels
     * already on the canvas, and the border must be drawn last to stay on top. New drawables and a
     * new bitmap are created on every draw.
     */
    @Override
    public void draw(Canvas canvas)
    {
        // Right and bottom equal the view size. A zero-width or zero-high view
        // gives a zero-size bitmap, which createBitmap rejects.
        final Rect imageRect = new Rect(0, 0, getWidth(), getHeight());

        NinePatchDrawable ninePatchDrawableMask = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.picture_mask);
        ninePatchDrawableMask.setBounds(imageRect);

        NinePatchDrawable ninePatchDrawableBorder = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.picture_border);
        ninePatchDrawableBorder.setBounds(imageRect);

        // create a new bitmap with the correct size
        final Bitmap bitmap = Bitmap.createBitmap(imageRect.width(), imageRect.height(), Bitmap.Config.ARGB_8888);

        Canvas gcanvas = new Canvas(bitmap);
        super.draw(gcanvas);

        Paint mPaint = new Paint();
        mPaint.setXfermode(new AvoidXfermode(0xff000000, 0xff, AvoidXfermode.Mode.TARGET));

        ninePatchDrawableMask.draw(canvas);
        canvas.drawBitmap(bitmap, null, imageRect, mPaint);
        ninePatchDrawableBorder.draw(canvas);
    }
}
