/*
 * Checked exception for messaging I/O failures, with message, message-and-cause and cause-only
 * constructors.
 */
package com.galvidex.common.messaging;

public class PingerIOException extends Exception {

	public PingerIOException(String detailMessage) {
		super(detailMessage);
	}

	public PingerIOException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PingerIOException(Throwable throwable) {
		super(throwable);
	}
}
