package com.galvidex.common.ui;

import android.content.Context;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This View class is used for adding a mask layer to images, e.g. avatars
 * with shaped edges.
 */
public class MaskedImageView extends ImageView {

	/**
	 * -1 means no mask, and draw() behaves as a plain ImageView.
	 */
	private int maskResId = -1;
	private int avoidColor = Color.WHITE;
	private int pressedColor = -1;
	private int pressedAlpha = -1;

	public MaskedImageView(Context context) {
		super(context);
	}

	public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MaskedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 
	 * @param maskResId Nine-patch drawable used as the mask
	 * @param avoidColor Color which should be avoided by the press layer
	 * @param pressedColor The color which should be used to darken the image when avatar is pressed
	 * @param pressedAlpha Alpha value of the press layer
	 */
	public void setMasks(int maskResId, int avoidColor, int pressedColor,
			int pressedAlpha) {
		this.maskResId = maskResId;
		this.avoidColor = avoidColor;
		this.pressedColor = pressedColor;
		this.pressedAlpha = pressedAlpha;
	}

	/**
	 * With a mask set, drawing happens offscreen. The nine-patch mask is drawn first, then the
	 * view's content is painted only over the mask's white pixels (TARGET mode), so the mask's
	 * shape trims the image.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (maskResId != -1) {
			// The rect is one pixel short on each axis. A 100x100 view yields 99x99 bitmaps.
			Rect rect = new Rect(0, 0, getWidth() - 1, getHeight() - 1);
			// The resource must be a nine-patch. Any other drawable type fails this cast.
			NinePatchDrawable drawable = (NinePatchDrawable) getContext()
					.getResources().getDrawable(maskResId);
			drawable.setBounds(rect);

			Bitmap moveTarget = Bitmap.createBitmap(rect.width(),
					rect.height(), Bitmap.Config.ARGB_4444);
			Canvas tempCanvas = new Canvas(moveTarget);
			drawable.draw(tempCanvas);

			Bitmap parentBitmap = Bitmap.createBitmap(rect.width(),
					rect.height(), Bitmap.Config.ARGB_4444);
			super.draw(new Canvas(parentBitmap));

			Paint paint = new Paint();
			paint.setXfermode(new AvoidXfermode(Color.WHITE, 0xFF,
					AvoidXfermode.Mode.TARGET));
			tempCanvas.drawBitmap(parentBitmap, null, rect, paint);

			// The press layer is a fill of pressedColor that skips pixels matching avoidColor and
			// blends at pressedAlpha. It is drawn only while pressed and when pressedColor is
			// not -1.
			if (pressedColor != -1) {
				if (isPressed()) {
					Bitmap colorTarget = Bitmap.createBitmap(rect.width(),
							rect.height(), Bitmap.Config.ARGB_4444);
					paint = new Paint();
					Canvas colorCanvas = new Canvas(colorTarget);
					paint.setColor(pressedColor);
					paint.setStyle(Paint.Style.FILL);
					colorCanvas.drawRect(rect, paint);
					paint.setXfermode(new AvoidXfermode(avoidColor, 0xFF,
							AvoidXfermode.Mode.AVOID));
					paint.setAlpha(pressedAlpha);
					tempCanvas.drawBitmap(colorTarget, 0, 0, paint);
				}
			}

			// Only the composed bitmap reaches the real canvas.
			canvas.drawBitmap(moveTarget, null, rect, null);
		} else {
			super.draw(canvas);
		}
	}
}
