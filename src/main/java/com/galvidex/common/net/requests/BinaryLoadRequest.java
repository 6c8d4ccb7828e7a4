package com.galvidex.common.net.requests;

import android.os.Message;

import com.galvidex.common.util.IOHelper;

/**
 * Generic request for reading data from the file system<br/>
 *  
 */
public class BinaryLoadRequest extends Request {

	/**
	 * Path to file which will be loaded
	 */
	protected String path;

	/**
	 * Main constructor for {@link BinaryLoadRequest}
	 * 
	 * @param what Essential for communication
	 * @param path Path to file which will be loaded
	 */
	protected BinaryLoadRequest(int what, String path) {
		super(what);
		this.path = path;
	}

	/**
	 * Alternate constructor for {@link BinaryLoadRequest}
	 * 
	 * @param path Path to file which will be loaded
	 */
	public BinaryLoadRequest(String path) {
		this(1029, path);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleMessage(Message msg) throws Exception {
		// The whole file is read into memory. ImageLoadRequest casts this result to byte[], so it
		// must stay a byte array.
		msg.obj = IOHelper.readFile(path);
	}

}
