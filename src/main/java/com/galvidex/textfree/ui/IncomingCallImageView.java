/*
 * An image view for the incoming-call screen that scales every bitmap it shows to a square, whose
 * side is the intrinsic height of the large default picture, and then rounds it. setResource
 * ignores the requested id and always shows that default picture through the same path, so the
 * placeholder matches loaded photos in size and shape.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.galvidex.common.ui.AsyncImageView;
import com.galvidex.textfree.R;

import shared.BitmapUtils;

public class IncomingCallImageView extends AsyncImageView
{
    private int size;
    private int placeholderResource;

    public IncomingCallImageView(Context context)
    {
        super(context);
        initDefaults();
    }

    public IncomingCallImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initDefaults();
    }

    public IncomingCallImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initDefaults();
    }

    private void initDefaults()
    {
        placeholderResource = R.drawable.default_picture_big;
        // The size is read once during construction; for example, an intrinsic height of 150 px
        // makes every later image 150 by 150 px, stretched if it is not square.
        size = getContext().getResources().getDrawable(placeholderResource).getIntrinsicHeight();
    }

    @Override
    public void setBitmap(Bitmap bitmap)
    {
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        bitmap = BitmapUtils.toRoundedBitmap(bitmap);
        super.setBitmap(bitmap);
    }

    @Override
    public void setResource(int resourceId)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), placeholderResource);
        setBitmap(bitmap);
    }
}
