/*
 * Scales and encodes Android bitmaps. decodeBitmapScaled reads a file's dimensions first, decodes
 * it with a power-of-two sample size, and then scales the result to the target size. resize crops
 * or stretches a bitmap that is already in memory into a new one of fixed size. getBitmapBytes and
 * encodeBitmap compress to JPEG bytes, and encodeBitmap lowers the quality until the output fits a
 * size cap. Each method accepts only some of the mode constants and throws
 * IllegalArgumentException for the others.
 */
package com.galvidex.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {
	
	public static final int MODE_FIT_INSIDE = 0;
	public static final int MODE_FIT_OUTSIDE = 1;
	public static final int MODE_FIT_EXACTLY = 2;
	public static final int MODE_SMALLER_THAN = 3;
	public static final int MODE_CENTER_CROP = 4;
	
	public static Bitmap resize(Bitmap source, int width, int height, int mode) {
		// The result is always exactly width by height in RGB_565, which has no alpha channel.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(result);
		Rect src = new Rect();
		switch(mode) {
		case MODE_CENTER_CROP:
			// The cross-multiplied comparison avoids division and is true when the source is wider
			// than the target. For example, a 400x200 source and a 100x100 target give dx = (400 -
			// 200) / 2 = 100, so the middle 200 columns are kept.
			boolean scaleByHeight = source.getWidth() * height > source.getHeight() * width;
			if (scaleByHeight) {
				int dx = (source.getWidth() - source.getHeight() * width / height) / 2;
				src.left = dx;
				src.top = 0;
				src.right = source.getWidth() - dx - 1;
				src.bottom = source.getHeight() - 1;
			} else {
				int dy = (source.getHeight() - source.getWidth() * height / width) / 2;
				src.left = 0;
				src.top = dy;
				src.right = source.getWidth() -1;
				src.bottom = source.getHeight() - dy - 1;
			}
			break;
			
		case MODE_FIT_EXACTLY:
			src.left = 0;
			src.top = 0;
			src.right = source.getWidth() - 1;
			src.bottom = source.getHeight() - 1;
			break;
			
		case MODE_FIT_INSIDE:
		case MODE_FIT_OUTSIDE:
		default:
			throw new IllegalArgumentException("Unssuppoerted mode: " + mode);
		}
		// getClipBounds covers the whole result, so the chosen source rectangle is stretched to
		// fill it.
		canvas.drawBitmap(source, src, canvas.getClipBounds(), null);
		return result;
	}
	
	public static Bitmap decodeBitmapScaled(String path, int newWidth, int newHeight, int mode) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width;
		int height;
		switch (mode) {
		case MODE_FIT_INSIDE:
			// For an 800x400 file and a 100x100 box, keepWidth is true and newHeight becomes
			// 400*100/800 = 50, so the result is 100x50 and fits inside the box.
			boolean keepWidth = opts.outWidth * newHeight > opts.outHeight * newWidth;
			if (keepWidth) {
				newHeight = opts.outHeight * newWidth / opts.outWidth;
			} else {
				newWidth = opts.outWidth * newHeight / opts.outHeight;
			}
			// The sampling bounds are set to twice the final size.
			width = newWidth * 2;
			height = newHeight * 2;
			break;
			
		case MODE_FIT_OUTSIDE:
			keepWidth = opts.outWidth * newHeight > opts.outHeight * newWidth;
			if (keepWidth) {
				// For an 800x400 file and a 100x100 box, newWidth becomes 800*100/400 = 200, so
				// the result is 200x100 and covers the box.
				newWidth = opts.outWidth * newHeight / opts.outHeight;
			} else {
				newHeight = opts.outHeight * newWidth / opts.outWidth;
			}
			width = newWidth * 2;
			height = newHeight * 2;
			break;
			
		case MODE_FIT_EXACTLY:
			width = newWidth * 2;
			height = newHeight * 2;
			break;
			
		case MODE_SMALLER_THAN:
			// The targets serve directly as bounds, and the final scale is skipped below.
			width = newWidth;
			height = newHeight;
			break;
			
		default:
			throw new IllegalArgumentException("Unsupported mode: " + mode);
		}
		
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// For a 1000-pixel side and a bound of 200, the sample size goes 2, 4, 8, giving 500, 250
		// and 125, and the loop stops at 8 once both sides are under their bounds.
		while(true) {
			if (opts.outHeight < height && opts.outWidth < width) {
				break;
			}
			opts.inSampleSize *= 2;
			// outWidth and outHeight are reused here as running estimates of the sampled size.
			opts.outHeight /= 2;
			opts.outWidth /= 2;
		}
		
		Bitmap image = BitmapFactory.decodeFile(path, opts);
		if (mode != MODE_SMALLER_THAN) {
			image = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
		}
		return image;
	}
	
	public static byte[] getBitmapBytes(Bitmap b) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A null bitmap yields an empty array.
		if (b != null) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}
		return baos.toByteArray();
	}

	/**
	 * Encode the specified bitmap to a byte array so that it's jpg size does not exceed
	 * maxSizeInBytes, unless even quality 0 is larger.
	 * 
	 * @param bitmap Image to encode
	 * @param maxSizeInBytes Maximum size of the resulting jpg
	 * @return the jpg encoded bytes
	 */
	public static byte[] encodeBitmap(Bitmap bitmap, int maxSizeInBytes) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bao);
		// Quality drops by 10 from 100 on each pass until the output fits or quality reaches 0.
		while(bao.size() > maxSizeInBytes && quality > 0) {
			// reset discards the previous attempt, so size() measures only the newest encoding.
			bao.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bao);
		}
		byte[] data = bao.toByteArray();
		return data;
	}
}
