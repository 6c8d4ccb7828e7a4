/*
 * Shows a buddy picture that is scaled and given rounded corners before being handed to the base
 * view.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.galvidex.common.ui.AsyncImageView;
import com.galvidex.textfree.BitmapRounder;

/**
 * Displays a facebook buddy picture, scaled down and with rounded corners.
 */
public class FBBuddyPictureImageView extends AsyncImageView {

	public FBBuddyPictureImageView(Context context) {
		super(context);
		
	}

	public FBBuddyPictureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FBBuddyPictureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setBitmap(Bitmap bm) {
		// Only when imageSource is set is the bitmap scaled to 50 density-independent pixels
		// square and rounded. Any other bitmap is passed on unchanged.
		if (this.imageSource != null) {
			float density = this.getContext().getResources().getDisplayMetrics().density;
			Bitmap resized = Bitmap.createScaledBitmap(bm, Math.round(50.0f * density), Math.round(50.0f * density), true); 
			// The corner radius is one ninth of the larger side in whole pixels: at density 2.0
			// the image is 100 by 100 and the radius is 100/9 = 11.
			bm = BitmapRounder.roundBitmap(this.getContext(), resized, Math.max(resized.getWidth(), resized.getHeight()) / 9);
		}
		super.setBitmap(bm);
		
	}
	
}
