/*
 * Unchecked exception that can optionally wrap another exception as its cause.
 */
package com.galvidex.common.net;

public class AuthorizationException extends RuntimeException {

	public AuthorizationException(){}

	public AuthorizationException(Exception cause){
		super(cause);
	}

}
