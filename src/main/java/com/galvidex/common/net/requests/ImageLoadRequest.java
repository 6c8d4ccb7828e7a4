package com.galvidex.common.net.requests;

import android.graphics.BitmapFactory;
import android.os.Message;

import com.galvidex.common.util.BitmapHelper;

/**
 * Generic request for reading images from the file system
 * 
 */
public class ImageLoadRequest extends BinaryLoadRequest {

	/**
	 * A value of -1 marks a dimension as unset, which turns scaling off.
	 */
	private static final int NO_DIMENSION = -1;
	
	protected int maxWidth;
	protected int maxHeight;
	protected int mode;

	/**
	 * Main constructor for {@link ImageLoadRequest} <br/>
	 * This is used to reduce the memory use, bitmap scaling is applied
	 * 
	 * @param what Essential for communication
	 * @param path Path to file which will be loaded
	 * @param maxWidth Maximum width to scale the bitmap to
	 * @param maxHeight Maximum height to scale the bitmap to
	 * @param mode Scaling mode
	 */
	protected ImageLoadRequest(int what, String path, int maxWidth, int maxHeight, int mode) {
		super(what, path);
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.mode = mode;
	}

	/**
	 * Constructor for {@link ImageLoadRequest} <br/>
	 * This is used to reduce the memory use, bitmap scaling is applied
	 * 
	 * @param path Path to file which will be loaded
	 * @param maxWidth Maximum width to scale the bitmap to
	 * @param maxHeight Maximum height to scale the bitmap to
	 * @param mode Scaling mode
	 */
	public ImageLoadRequest(String path, int maxWidth, int maxHeight, int mode) {
		this(1030, path, maxWidth, maxHeight, mode);
	}

	/**
	 * Constructor for {@link ImageLoadRequest}
	 * 
	 * @param path Path to file which will be loaded
	 */
	public ImageLoadRequest(String path) {
		// The mode of 0 is never used, since scaling needs both dimensions.
		this(path, NO_DIMENSION, NO_DIMENSION, 0);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleMessage(Message msg) throws Exception {
		super.handleMessage(msg);
		
		byte[] data = (byte[]) msg.obj;
		
		// Scaling needs both limits set; with only one set, the image is decoded at full size. The
		// scaled branch reads the file again by path, so the bytes loaded by super go unused.
		if (maxWidth != NO_DIMENSION && maxHeight != NO_DIMENSION) {
			msg.obj = BitmapHelper.decodeBitmapScaled(path, maxWidth, maxHeight, mode);
		} else {
			// This decodes at full size, and gives null if the bytes are not an image.
			msg.obj = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
	}

}
