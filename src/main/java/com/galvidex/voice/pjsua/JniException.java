package com.galvidex.voice.pjsua;

/**
 * Thrown when JNI returns an error code.
 * (inherits message)
 */
public class JniException extends Exception {
	private static final long serialVersionUID = 7906858742698318311L;

	//MARK: constructors
	public JniException(String exceptionMessageFromJni) {
		// The JNI text is quoted: JNI reported exception = 'text'.
		super("JNI reported exception = '" + exceptionMessageFromJni + "'.");
	}
	
}
