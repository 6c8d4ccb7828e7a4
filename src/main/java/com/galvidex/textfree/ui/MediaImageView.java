/*
 * An async image view that lazily builds its own plain ImageView and reacts to message 1034 only
 * while a request is attached, choosing what to display from the message and from the request's
 * state. Messages with any other code, and every message that arrives when there is no request,
 * return false and are reported as unhandled.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvidex.common.ui.AsyncImageView;

public class MediaImageView extends AsyncImageView
{
    public MediaImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public MediaImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MediaImageView(Context context)
    {
        super(context);
    }

    @Override
    protected ImageView getImageView()
    {
        if (imageView == null)
        {
            // The ImageView is created on the first call and cached in the field, so every later
            // call returns the same instance.
            imageView = new ImageView(getContext());
        }

        return imageView;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        // Without an attached request, nothing is displayed and the message falls through to
        // return false.
        if (request != null)
        {
            switch (message.what)
            {
                // Order of choice: the bitmap in the message, then the request's bitmap, then the
                // default image while the request is pending, otherwise the error image.
                case 1034:
                    if (message.obj instanceof Bitmap)
                    {
                        setBitmap((Bitmap)message.obj);
                    }
                    else if (request.getBitmap() != null)
                    {
                        setBitmap(request.getBitmap());
                    }
                    else if (request.isPending())
                    {
                        showDefaultImage();
                    }
                    else
                    {
                        showErrorImage();
                    }

                    // The message counts as handled whichever image was chosen, including the
                    // error image.
                    return true;
            }
        }

        return false;
    }

}
