/*
 * Unchecked wrapper, so authentication failures propagate without checked-exception declarations.
 */
package com.galvidex.common.net;

public class AuthenticationException extends RuntimeException {

	public AuthenticationException(Exception cause) {
		super(cause);
	}

}
