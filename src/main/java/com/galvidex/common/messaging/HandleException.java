package com.galvidex.common.messaging;

/**
 * Thrown when a response arrived but could not be handled (parsed or applied); a request reports
 * it with arg1 {@link Messages#ARG1_HANDLE_ERROR}.
 */
public class HandleException extends Exception {

	public HandleException(String detailMessage) {
		super(detailMessage);
	}

	public HandleException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HandleException(Throwable throwable) {
		super(throwable);
	}
}
