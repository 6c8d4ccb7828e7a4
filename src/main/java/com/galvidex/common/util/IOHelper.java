package com.galvidex.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and file helpers.
 */
public final class IOHelper {

	private static final int DEFAULT_BUFFER_SIZE = 8192;

	private IOHelper() {
	}

	/**
	 * Copies everything left in the input to the output, bufferSize bytes at a time. Neither
	 * stream is closed.
	 */
	public static void copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
		byte[] buffer = new byte[bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		out.flush();
	}

	/**
	 * Reads everything left in the stream; the stream is not closed.
	 */
	public static byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out, DEFAULT_BUFFER_SIZE);
		return out.toByteArray();
	}

	/**
	 * Reads the whole file at the given path.
	 */
	public static byte[] readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			return readFully(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Copies the source file over the destination file.
	 */
	public static void copyFile(File source, File destination) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(destination);
			try {
				copyStream(in, out, DEFAULT_BUFFER_SIZE);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void copyFile(String sourcePath, String destinationPath) throws IOException {
		copyFile(new File(sourcePath), new File(destinationPath));
	}

	/**
	 * Deletes the file, or the folder with everything in it; a path that does not exist is left
	 * alone.
	 */
	public static void deleteFile(String path) throws IOException {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) throws IOException {
		if (!file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		if (!file.delete()) {
			throw new IOException("Could not delete " + file.getAbsolutePath());
		}
	}
}
