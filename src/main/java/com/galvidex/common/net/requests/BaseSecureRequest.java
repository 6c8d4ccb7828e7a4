package com.galvidex.common.net.requests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed JSON request to a path of the API host; subclasses give the body, the scheme and the
 * authorisation level.
 */
public abstract class BaseSecureRequest extends BaseUrlRequest {

	protected BaseSecureRequest(int requestType, String path) {
		super(requestType, path);
	}

	/**
	 * The JSON body to send.
	 */
	protected abstract JSONObject getJSONBody() throws JSONException;

	/**
	 * The scheme of the url: http or https.
	 */
	protected abstract String getProtocol();

	/**
	 * The authorisation level the request is signed with.
	 */
	protected abstract int getSecurityType();

	@Override
	protected JSONObject getJsonBody() throws JSONException {
		return getJSONBody();
	}

	@Override
	protected String getScheme() {
		return getProtocol();
	}

	@Override
	protected int getAuthorisationLevel() {
		return getSecurityType();
	}
}
