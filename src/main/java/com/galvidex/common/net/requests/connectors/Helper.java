/*
 * Accepts only the response codes 200 and 400 and turns any other code into an
 * InvalidResponseException that carries that code.
 */
package com.galvidex.common.net.requests.connectors;

import com.galvidex.pingerrestrequest.request.exception.InvalidResponseException;

public class Helper {
	public static final int HTTP_RESPONSE_SUCCESS = 200;
	public static final int HTTP_RESPONSE_BAD_REQUEST = 400;
	
	public static void checkResponseCode(final int responseCode) throws InvalidResponseException {
		switch(responseCode) {
		case HTTP_RESPONSE_SUCCESS:
		case HTTP_RESPONSE_BAD_REQUEST:
			break;
		default:
			// For example, 201 or 404 lands here, even though 201 is a success code.
			throw new InvalidResponseException(responseCode);
		}
	}
}
