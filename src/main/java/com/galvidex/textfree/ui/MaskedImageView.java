package com.galvidex.textfree.ui;

import android.content.Context;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws a masked image view, useful when you don't 
 * really want the actual shape but just want a mask.
 *
 */
public class MaskedImageView extends ImageView {

	/**
	 * -1 means no mask. draw only checks the first; once it is set, the second and third are
	 * loaded as well.
	 */
	private int firstMaskResId = -1;
	private int secondMaskResId = -1;
	private int thirdMaskResId = -1;

	public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MaskedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImageView(Context context) {
		super(context);
	}
	
	public void setMasks(int firstMaskResId, int secondMaskResId, int thirdMaskResId) {
		this.firstMaskResId = firstMaskResId;
		this.secondMaskResId = secondMaskResId;
		this.thirdMaskResId = thirdMaskResId;
	}
	
	@Override
	public void draw(Canvas canvas) {
		//Without masks, draw the view as usual
		if (this.firstMaskResId != -1) {
			// Right and bottom are one less than the view size, so the bitmaps are (width - 1) x
			// (height - 1).
			Rect bounds = new Rect(0, 0, this.getWidth() - 1, this.getHeight() - 1); //get precise bounds
			NinePatchDrawable first = (NinePatchDrawable)this.getContext().getResources().getDrawable(firstMaskResId);
			first.setBounds(bounds);
			NinePatchDrawable second = (NinePatchDrawable)this.getContext().getResources().getDrawable(secondMaskResId);
			second.setBounds(bounds);
			NinePatchDrawable third = (NinePatchDrawable)this.getContext().getResources().getDrawable(thirdMaskResId);
			third.setBounds(bounds);
			
			Bitmap mask = Bitmap.createBitmap(bounds.width(), bounds.height(), Config.ARGB_8888);
			Canvas mc = new Canvas(mask);
			
			// The first mask must be in the bitmap before the contents, since the xfermode tests
			// the pixels already there.
			first.draw(mc);
			
			Bitmap contents = Bitmap.createBitmap(bounds.width(), bounds.height(), Config.ARGB_8888);
			//Let the ImageView draw its content
			Canvas cc = new Canvas(contents);
			super.draw(cc);		
			
			Paint paint = new Paint();
			//Avoid the targets' (in other words destination) color 
			paint.setXfermode(new AvoidXfermode(Color.WHITE, 255, AvoidXfermode.Mode.TARGET));
			mc.drawBitmap(contents, null, bounds, paint);  //We'll draw over the mask target to carve out the shape
					
			//Now Draw Second, and third
			second.draw(mc);
			third.draw(mc);
			
			// In this branch the view never draws straight to the screen canvas.
			canvas.drawBitmap(mask, null, bounds, null); //draw the bitmap carved out mask to the screen
		} else {
			super.draw(canvas);
		}
	}

}
