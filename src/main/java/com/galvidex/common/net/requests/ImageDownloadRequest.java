package com.galvidex.common.net.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.galvidex.common.messaging.HandleException;

import java.io.InputStream;

/**
 * Generic request for downloading images <br/>
 * 
 */
public class ImageDownloadRequest extends BinaryDownloadRequest {

	/**
	 * Instantiates a new download request
	 * <strong>
	 * Downloading binary data is incompatible with standard request usage,
	 * therefore this request contains an {@link java.io.OutputStream}.
	 * </strong>
	 * 
	 * @param url The url that the request will connect to
	 */
	public ImageDownloadRequest(String url) {
		// This uses the in-memory constructor so that getBytes works in handleData. A stream or
		// path target would make it throw.
		super(url, 1006);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleData(InputStream in, Message msg) throws HandleException {
		super.handleData(in, msg);
		
		BinaryDownloadRequest.Response response = (BinaryDownloadRequest.Response) msg.obj;
		byte[] data = response.getBytes();
		// BitmapFactory returns null for undecodable data, so the response can hold a null bitmap.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		
		// This replaces the binary response. Because it extends it, getBytes still works through
		// the shared out field.
		msg.obj = new ImageDownloadRequest.Response(bitmap);
	}
	
	/**
	 * A wrapper class for the image download response data 
	 *  
	 */
	public class Response extends BinaryDownloadRequest.Response {
		
		private Bitmap bitmap;

		/**
		 * Main constructor for {@link Response}
		 * 
		 * @param bitmap Bitmap image
		 */
		public Response(Bitmap bitmap) {
			super();
			this.bitmap = bitmap;
		}

		/**
		 * Get the downloaded {@link Bitmap} 
		 * 
		 * @return {@link Bitmap} bitmap
		 */
		public Bitmap getBitmap() {
			return bitmap;
		}
		
	}

}
