/*
 * Shows an image in a frame with a progress bar layered above it, where content comes either
 * directly from a resource or bitmap or from an ImageRequest held in request. A message with what
 * 1034 delivered to handleMessage reads the request's state and picks its bitmap, the default
 * image or the error image. Every display method goes through resetViews, which cancels and drops
 * the current request, so a request is resolved at most once.
 */
package com.galvidex.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class AsyncImageView extends FrameLayout implements Handler.Callback {
	protected int defaultResId;
	protected int errorResId;
	protected Handler handler;
	protected ProgressBar progressBar;
	protected ImageView imageView;
	protected ImageRequest request;

	public interface ImageRequest {
		Bitmap getBitmap();

		boolean isPending();

		void cancel(Handler handler);
	}

	public AsyncImageView(Context context) {
		super(context);
		initViews();
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * The image view is added before the progress bar, so the frame draws the bar over the image.
	 */
	protected void initViews() {
		addView(getImageView());
		progressBar = new ProgressBar(getContext());
		addView(progressBar);
	}

	protected ImageView getImageView() {
		if (imageView == null) {
			imageView = new ImageView(getContext());
		}
		return imageView;
	}

	/**
	 * Relies on imageView having been filled by getImageView during initViews.
	 */
	protected void resetViews() {
		if (request != null) {
			request.cancel(handler);
			request = null;
		}
		imageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	public void setResource(int resId) {
		resetViews();
		imageView.setImageResource(resId);
	}

	public void setBitmap(Bitmap bitmap) {
		resetViews();
		imageView.setImageBitmap(bitmap);
	}

	protected void showDefaultImage() {
		resetViews();
		// A value of -1 means no resource, and the image is then cleared.
		if (defaultResId != -1) {
			imageView.setImageResource(defaultResId);
		} else {
			imageView.setImageBitmap(null);
		}
	}

	protected void showErrorImage() {
		resetViews();
		if (errorResId != -1) {
			imageView.setImageResource(errorResId);
		} else {
			imageView.setImageBitmap(null);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (request != null) {
			switch (msg.what) {
			case 1034:
				if (request.getBitmap() != null) {
					setBitmap(request.getBitmap());
				} else if (request.isPending()) {
					showDefaultImage();
				} else {
					showErrorImage();
				}
				return true;
			default:
				break;
			}
		}
		return false;
	}
}
