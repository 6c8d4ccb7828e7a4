/*
 * When an image request is attached, the loaded bitmap is turned into a density-scaled square
 * avatar with a corner badge drawn over it and then rounded before display. Without a request, the
 * bitmap is passed to the base class unchanged.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.galvidex.common.ui.AsyncImageView;
import com.galvidex.textfree.R;

import shared.AppActions;
import shared.BitmapUtils;

public class InboxPictureImageView extends AsyncImageView
{

    public InboxPictureImageView(Context context)
    {
        super(context);
    }

    public InboxPictureImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public InboxPictureImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setBitmap(Bitmap bitmap)
    {
        if (request != null)
        {
            int size = 100;
            // Both sides become 100 times the scale factor, so a scale of 2.0 gives 200 by 200 px,
            // and a non-square source is stretched to fit.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(AppActions.getScale() * size), Math.round(AppActions.getScale() * size), true);

            Bitmap imageOverlayIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.facebook_corner_icon);

            // Each offset is the scaled size minus the badge's size; for example, a 200 px bitmap
            // and a 40 px badge give offsets of 160.
            int x = bitmap.getHeight() - imageOverlayIcon.getHeight();
            int y = bitmap.getWidth() - imageOverlayIcon.getWidth();

            Bitmap result = AppActions.overlayBitmap(bitmap, imageOverlayIcon, x, y);

            result = BitmapUtils.toRoundedBitmap(result);
            bitmap = result;
        }

        super.setBitmap(bitmap);
    }
}
