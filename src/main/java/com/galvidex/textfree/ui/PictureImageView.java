/*
 * Shows a picture as a rounded square 100 density pixels per side, adding a corner icon when the
 * inherited request field is set; setResource decodes a drawable and sends it down the same path.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.galvidex.common.ui.AsyncImageView;
import com.galvidex.textfree.R;

import core.AppActions;
import core.BitmapUtils;

public class PictureImageView extends AsyncImageView {
    public PictureImageView(Context context) {
        super(context);
    }

    public PictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Aspect ratio is not kept: at density 2 any source becomes 200 by 200, with filtering.
        Bitmap image = Bitmap.createScaledBitmap(bitmap, Math.round(100 * AppActions.getDensity()),
                Math.round(100 * AppActions.getDensity()), true);
        if(request != null) {
            Bitmap overlay = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.facebook_corner_icon);
            image = AppActions.overlay(image, overlay, image.getHeight() - overlay.getHeight(), image.getWidth() - overlay.getWidth());
        }
        super.setBitmap(BitmapUtils.makeRounded(image));
    }

    @Override
    public void setResource(int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        setBitmap(bitmap);
    }
}
