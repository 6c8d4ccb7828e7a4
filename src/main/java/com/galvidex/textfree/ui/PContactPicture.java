/*
 * Renders a contact avatar by compositing a picture inside a mask shape. On every draw,
 * createMaskedPicture builds a fresh ARGB bitmap the size of the chosen mask, paints the mask,
 * then paints the overlay picture through a SRC_IN paint so only pixels inside the mask's opaque
 * area remain. In pvn mode a badge is also drawn, unmasked, in the bottom-right corner. The
 * overlay picture is loaded lazily and kept in a field, while the mask and badge are fetched from
 * resources on each draw.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.galvidex.textfree.R;

import util.AppUtils;

public class PContactPicture extends View {

	public static final int pictureSize = AppUtils.dpToPx(36);

	private Bitmap overlayBitmap;
	private boolean overlayAtTop;
	private boolean group;
	private boolean pvn;

	public PContactPicture(Context context) {
		super(context);
	}

	public PContactPicture(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PContactPicture(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new bitmap is composed on every draw, so the result always follows the current pvn and
		// group flags.
		createMaskedPicture().draw(canvas);
	}

	private Bitmap loadOverlayBitmap(boolean group) {
		int id = group ? R.drawable.btn_group_messaging : R.drawable.default_picture_small;
		return ((BitmapDrawable) getResources().getDrawable(id)).getBitmap();
	}

	private BitmapDrawable createMaskedPicture() {
		int maskId;
		int overlayId = -1;
		if (pvn) {
			maskId = R.drawable.contact_pic_mask_pvn;
			overlayId = R.drawable.ic_pvn;
		} else {
			maskId = group ? R.drawable.group_pic_mask : R.drawable.contact_pic_mask;
		}

		BitmapDrawable mask = (BitmapDrawable) getResources().getDrawable(maskId);
		Bitmap maskBitmap = mask.getBitmap();

		int width = maskBitmap.getWidth();
		int height = maskBitmap.getHeight();
		Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBitmap);

		//draw mask
		canvas.drawBitmap(mask.getBitmap(), 0, 0, null);

		// This paint is used only for the overlay. The badge below uses a plain Paint, so it draws
		// over the result rather than being clipped to the mask.
		Paint paint = new Paint();
		// SRC_IN keeps the source (overlay) only where the destination (mask) already has alpha,
		// scaled by that alpha, so the overlay takes the mask's outline.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// Once loaded, the overlay is reused on later draws, so changing group afterwards does not
		// swap it. overlayAtTop is set only here, which top-aligns the picture; horizontally it is
		// centred, e.g. a mask 60 wide with an overlay 40 wide gives x = 10.
		if (overlayBitmap == null) {
			overlayBitmap = loadOverlayBitmap(group);
			overlayAtTop = true;
		}

		//draw overlay
		canvas.drawBitmap(overlayBitmap,
				(width - overlayBitmap.getWidth()) / 2,
				overlayAtTop ? 0 : (height - overlayBitmap.getHeight()) / 2, paint);


		// overlayId stays -1 unless pvn is set, so only pvn mode gets a badge. It sits flush
		// bottom-right: with a 60x60 mask and a 20x20 badge it lands at (40,40).
		if (overlayId != -1) {
			Bitmap overlay = ((BitmapDrawable) getResources().getDrawable(overlayId)).getBitmap();

			canvas.drawBitmap(overlay, width - overlay.getWidth(), height - overlay.getHeight(), new Paint());
		}

		// The bounds match the bitmap size, so draw(canvas) paints it at the view's origin without
		// scaling.
		BitmapDrawable drawable = new BitmapDrawable(finalBitmap);
		drawable.setBounds(0, 0, finalBitmap.getWidth(), finalBitmap.getHeight());
		drawable.setAntiAlias(true);

		return drawable;
	}
}
