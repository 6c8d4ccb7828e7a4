package com.galvidex.voice.pjsua;

/**
 * Thrown when JNI failed to create a call.
 */
public class JniMakeCallFailedException extends Exception {
	private static final long serialVersionUID = 7992658742698318311L;

	//MARK: constructors
	public JniMakeCallFailedException(String message) {
		// Uses the same quoted message format as JniException.
		super("JNI reported exception = '" + message + "'.");
	}
}
