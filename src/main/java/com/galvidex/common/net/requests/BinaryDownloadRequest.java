package com.galvidex.common.net.requests;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.connectors.ApacheConnector;
import com.galvidex.common.net.requests.connectors.Connector;
import com.galvidex.common.util.IOHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Generic request for downloading data <br/>
 */
public class BinaryDownloadRequest extends HttpRequest {
	
	/**
	 * 128 * 1024 = 131072 bytes.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 128 * 1024;

	private String url;
	private OutputStream out;
	private boolean close;
	private String path;
	private int bufferSize;
	
	/*
	 * Generic constructor
	 */
	protected BinaryDownloadRequest(String url, OutputStream out, boolean close, int what) {
		super(what);
		this.url = url;
		this.out = out;
		this.close = close;
		setBufferSize(DEFAULT_BUFFER_SIZE);
		setPriority(1);
	}
	
	/**
	 * Instantiates a new download request that will store the binary data into the specified {@link OutputStream}
	 * 
	 * @param url The url that the request will connect to
	 * @param out The destination output stream
	 * @param close Close the stream on finish
	 */
	public BinaryDownloadRequest(String url, OutputStream out, boolean close) {
		this(url, out, close, 1026);
	}

	/**
	 * Instantiates a new download request that will store the binary data into the specified path as a {@link File}
	 * 
	 * @param url The url that the request will connect to
	 * @param path The destination output path
	 * @param what Custom identifier of this class
	 */
	protected BinaryDownloadRequest(String url, String path, int what) {
		// The output stream is left null here; handleData opens it from the path.
		this(url, (OutputStream)null, false, what);
		this.path = path;
	}
	
	/**
	 * Instantiates a new download request that will store the binary data into the specified path as a {@link File}
	 * 
	 * @param url The url that the request will connect to
	 * @param path The destination output path
	 */
	public BinaryDownloadRequest(String url, String path) {
		this(url, path, 1026);
	}

	/**
	 * Instantiates a new download request
	 * <strong>
	 * Downloading binary data is incompatible with standard request usage,
	 * therefore this request contains an {@link OutputStream}.
	 * </strong>
	 * 
	 * @param url The url that the request will connect to
	 * @param what Custom identifier of this class
	 */
	protected BinaryDownloadRequest(String url, int what) {
		// An in-memory buffer lets Response.getBytes return the data. It is not closed, because
		// close is false.
		this(url, new ByteArrayOutputStream(), false, what);
	}

	/**
	 * Instantiates a new download request
	 * <strong>
	 * Downloading binary data is incompatible with standard request usage,
	 * therefore this request contains an {@link OutputStream}.
	 * </strong>
	 * 
	 * @param url The url that the request will connect to
	 */
	public BinaryDownloadRequest(String url) {
		this(url, 1026);
	}
	
	@Override
	protected Connector getConnector() {
		return new ApacheConnector();
    }

	/**
	 * Buffer size for the download process
	 * 
	 * @return The buffer size
	 */
	public int getBufferSize() {
		return bufferSize;
	}

	/**
	 * Buffer size for the download process
	 * 
	 * @param bufferSize The buffer size
	 */
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	
	@Override
	public String getUrl() {
		return url;
	}

	@Override
	protected String getRequestMethod() {
		return "GET";
	}

	@Override
	protected void handleData(InputStream in, Message msg) throws HandleException {
		if (path != null) {
			try {
				File file = new File(path);
				// createNewFile returns false if the file already exists, so a download never
				// overwrites a file. It fails with a HandleException instead.
				if (!file.createNewFile()) throw new HandleException("Unable to create file: " + path);
				out = new FileOutputStream(file);
			} catch (IOException e) {
				throw new HandleException(e);
			}
		}

		// This is reached only when the stream was given as null and no path was set.
		if (out == null) throw new IllegalStateException("OutputStream or path must be specified !");
		
		try {
			IOHelper.copyStream(in, out, bufferSize);
			// a stream opened here for the path is always closed
			if (close || path != null) {
				// A stream supplied by the caller is closed only when close is true.
				out.close();
			}
			// Response holds no data of its own. It reads this request's out field when asked.
			msg.obj = new Response();
		} catch (IOException e) {
			if (path != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			throw new HandleException(e);
		}
	}
	
	/**
	 * A wrapper class for the binary download response data 
	 */
	public class Response extends Request.Response {

		/**
		 * Get the downloaded data
		 * 
		 * @return The downloaded data
		 */
		public byte[] getBytes() {
			// Only requests backed by a byte array expose bytes. File downloads and downloads to a
			// caller's stream throw here.
			if (!(out instanceof ByteArrayOutputStream)) {
				throw new IllegalArgumentException("Bytes cannot be directly accessed !");
			}
			final ByteArrayOutputStream baos = (ByteArrayOutputStream) out;
			return baos.toByteArray();
		}

	}

}
