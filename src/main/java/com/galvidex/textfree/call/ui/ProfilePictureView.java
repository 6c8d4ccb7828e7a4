/*
 * Shows a circular contact avatar made of three stacked children inflated from one layout: a
 * background circle image, an initials text view and a circular picture loaded from the network.
 * The constructor inflates the children first, then styles them from XML attributes. Callers show
 * initials with setText or setResourceText, and a photo with setImageUrl or setImage. When the
 * picture reports a non-null bitmap, this view hides the background and initials so only the photo
 * shows, then passes the load callbacks on to an optional outer listener.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Styleables;
import app.resources2.ResDrawable;

import com.galvidex.textfree.call.volley.PingerNetworkImageView;
import com.galvidex.utilities.ScreenUtils;

import logging.Logger2;

public class ProfilePictureView extends RelativeLayout implements PingerNetworkImageView.ImageLoadListener
{
	protected ImageView background;
	protected TextView text;
	protected CirclePingerNetworkImageView picture;
	/**
	 * Read only inside setText, so changing it has no effect until the next setText call.
	 */
	protected boolean huge;
	/**
	 * Optional outer listener; while null, load results only drive this view's own visibility
	 * changes.
	 */
	private PingerNetworkImageView.ImageLoadListener imageLoadListener;

	public ProfilePictureView(Context context)
	{
		this(context, null);
	}

	public ProfilePictureView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public void setImageUrl(final String url)
	{
		setImageUrl(url, false);
	}

	public void setImageUrl(final String url, boolean alignTop)
	{
		// A null or empty URL hides the picture entirely, so the background circle and initials
		// show through.
		if (TextUtils.isEmpty(url))
		{
			picture.setVisibility(View.GONE);
		}
		else
		{
			picture.setImageUrl(url, alignTop);
			picture.setVisibility(View.VISIBLE);
		}
	}

	public ProfilePictureView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// The children must exist before applyAttributes writes into them, so swapping these two
		// steps would dereference null fields.
		initViews(context);

		// With null attrs, as from the one-argument constructor, every lookup falls back to its
		// default: no background (resource 0), the font_size_initials dimension, and opaque white
		// text.
		TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.ContactPictureView);
		applyAttributes(ta);
	}

	private void initViews(Context context)
	{
		LayoutInflater.from(context).inflate(Layouts.contact_picture, this);

		background = (ImageView) findViewById(ResourceIds.iv_background);
		text = (TextView) findViewById(ResourceIds.tv_text);
		picture = (CirclePingerNetworkImageView) findViewById(ResourceIds.iv_picture);
		picture.setOnImageLoadListener(this);
	}

	private void applyAttributes(final TypedArray ta)
	{
		background.setBackgroundResource(ta.getResourceId(Styleables.ContactPictureView_cpBackground, 0));
		// getDimension yields pixels, hence the pixel unit here rather than the default sp.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ta.getDimension(Styleables.ContactPictureView_cpTextSize, getResources().getDimension(DimenRes.font_size_initials)));
		text.setTextColor(ta.getColor(Styleables.ContactPictureView_cpTextColor, 0xFFFFFFFF));

		// A failure while recycling is logged and swallowed, so construction still completes.
		try
		{
			ta.recycle();
		}
		catch (RuntimeException e)
		{
			Logger2.logException(e);
		}
	}

	@Override
	public void onImageLoaded(boolean wasImmediate, Bitmap bitmap)
	{
		if (imageLoadListener != null)
		{
			imageLoadListener.onImageLoaded(wasImmediate, bitmap);
		}

		// A null bitmap leaves the background and initials visible as the placeholder.
		if (bitmap != null)
		{
			background.setVisibility(View.INVISIBLE);
			text.setVisibility(View.GONE);
		}
	}

	@Override
	public void onImageLoadFailed()
	{
		if (imageLoadListener != null)
		{
			imageLoadListener.onImageLoadFailed();
		}
	}

	/**
	 * Redirects to the inner background image view rather than this layout's own background, so
	 * setBackgroundResource(0) clears the circle image; use setContainerBackgroundResource for the
	 * layout itself.
	 */
	@Override
	public void setBackgroundResource(int resid)
	{
		background.setImageResource(resid);
	}

	public void setContainerBackgroundResource(int resid)
	{
		super.setBackgroundResource(resid);
	}

	public void setDefaultImageResId(final int resId)
	{
		picture.setDefaultImageResId(resId);
	}

	public void setErrorImageResId(final int resId)
	{
		picture.setErrorImageResId(resId);
	}

	public void setHuge(final boolean huge)
	{
		this.huge = huge;
	}

	/**
	 * The resource becomes the picture's background, not its image source; 0 skips that step and
	 * keeps whatever background the picture already had.
	 */
	public void setImage(final int resId)
	{
		background.setVisibility(View.INVISIBLE);
		text.setVisibility(View.GONE);
		picture.setImageUrl(null);
		if (resId != 0)
		{
			picture.setBackgroundResource(resId);
		}
		picture.setVisibility(View.VISIBLE);
	}

	public void setOnImageLoadListener(final PingerNetworkImageView.ImageLoadListener listener)
	{
		imageLoadListener = listener;
	}

	/**
	 * The cap never drops below 200dp: if dipToPx(200) gives 400, a newSize of 520 raises the cap
	 * to 520, while 96 leaves it at 400.
	 */
	public void setPictureSize(final float newSize, final ScreenUtils screenUtils)
	{
		int maxSize = screenUtils.dipToPx(200);

		if (newSize > maxSize)
		{
			maxSize = (int) newSize;
		}

		picture.setMaxSize(maxSize, maxSize);
	}

	/**
	 * Always uses the medium circle and leaves the text size untouched, whatever huge is set to.
	 */
	public void setResourceText(final int resourceId)
	{
		background.setVisibility(View.VISIBLE);
		background.setImageResource(Drawables.theme_circle_medium);
		text.setVisibility(View.VISIBLE);
		text.setText(resourceId);
	}

	public void setText(final String name)
	{
		background.setVisibility(View.VISIBLE);

		if (TextUtils.isEmpty(name))
		{
			background.setImageResource(ResDrawable.img_avatar);
			// INVISIBLE rather than GONE keeps the text's layout space.
			text.setVisibility(View.INVISIBLE);
		}
		else
		{
			if (huge)
			{
				// The enlarged size persists; a later setText with huge false does not restore the
				// smaller size.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.font_size_extra_huge));
			}
			background.setImageResource(huge ? Drawables.theme_circle_large : Drawables.theme_circle_medium);
			text.setVisibility(View.VISIBLE);
			text.setText(name);
		}
	}

	public void setTextSize(final float textSize)
	{
		// The single-argument TextView overload interprets the value in sp, unlike the pixel sizes
		// set in applyAttributes and setText.
		text.setTextSize(textSize);
	}
}
