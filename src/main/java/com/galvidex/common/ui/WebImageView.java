/*
 * Image view whose request is built from a URL string; setUrl cancels any earlier request and
 * stores the new one without touching the displayed views.
 */
package com.galvidex.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;

public class WebImageView extends AsyncImageView {
	public WebImageView(Context context) {
		super(context);
	}
	
	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setUrl(String url) {
		if (request != null) {
			request.cancel(handler);
		}
		request = new UrlImageRequest(url);
	}
	
	class UrlImageRequest implements ImageRequest {
		private String url;
		
		public UrlImageRequest(String url) {
			this.url = url;
		}

		/**
		 * With a null bitmap and isPending false, a 1034 message to handleMessage shows the error
		 * image.
		 */
		@Override
		public Bitmap getBitmap() {
			return null;
		}

		@Override
		public boolean isPending() {
			return false;
		}

		@Override
		public void cancel(Handler handler) {
		}
	}
}
