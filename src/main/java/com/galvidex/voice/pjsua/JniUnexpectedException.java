package com.galvidex.voice.pjsua;

/*
 * Thrown when JNI returns an unexpected error code
 */
public class JniUnexpectedException extends Exception {
	private static final long serialVersionUID = 7906895722698318311L;

	//MARK: constructors
	public JniUnexpectedException(String exceptionMessageFromJni) {
		// Uses the same message format as JniException; only the type differs.
		super("JNI reported exception = '" + exceptionMessageFromJni + "'.");
	}
}
