/*
 * Downloads the response body of a GET request into a file or into a stream given by the caller.
 * The constructor copies the url, the output stream, the file path and the close flag out of the
 * BinaryDownloadParam. handleData then uses the path if one is set, opening a new file stream that
 * replaces any given stream, and copies the data through StreamUtils.
 */
package com.galvidex.common.net.requests;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.utilities.stream.StreamUtils;

import params.BinaryDownloadParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadRequest extends HttpRequest {

	protected String filePath;
	private int bufferSize;
	private OutputStream outputStream;
	private String url;
	private boolean closeStream;
	private StreamUtils streamUtils;

	public FileDownloadRequest(BinaryDownloadParam param, int requestType, StreamUtils streamUtils) {
		super(requestType);
		url = param.getUrl();
		outputStream = param.getOut();
		filePath = param.getPath();
		closeStream = param.getClose();
		this.streamUtils = streamUtils;

		setBufferSize(128 * 1024);
		setPriority(1);
	}

	@Override
	protected String getMethod() {
		return "GET";
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	protected void handleData(InputStream stream, Message msg) throws HandleException {
		if (filePath != null) {
			try {
				File file = new File(filePath);

				File dir = file.getParentFile();
				// mkdirs returns false when the directory already exists, so the exists check is
				// what separates that case from a real failure.
				if (!dir.mkdirs() && !dir.exists()) {
					throw new HandleException("Unable to create file: "+filePath);
				}

				// The file is truncated by FileOutputStream if it already exists, so an earlier
				// download at the same path is overwritten.
				file.createNewFile();
				outputStream = new FileOutputStream(file);
			} catch (IOException e) {
				throw new HandleException(e);
			}
		}

		if (outputStream != null) {
			try {
				streamUtils.copyStream(stream, outputStream);
				// Closing follows closeStream, but the stream opened from filePath is always closed.
				if (closeStream || filePath != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				// On a failed copy only the stream this method opened is closed; a stream given by
				// the caller is left to the caller.
				if (filePath != null) {
					try {
						outputStream.close();
					} catch (IOException ignored) {
					}
				}
				throw new HandleException(e);
			}
		} else {
			// Thrown when the param gave neither a path nor a stream.
			throw new IllegalStateException("OutputStream or path must be specified !");
		}
	}

	public boolean isBinaryResponse() {
		return true;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
}
