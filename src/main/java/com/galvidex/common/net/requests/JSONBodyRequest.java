package com.galvidex.common.net.requests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed JSON request to a path of the API host whose subclass gives the scheme, the HTTP
 * method and the body under its own names.
 */
public abstract class JSONBodyRequest extends BaseUrlRequest {

	protected JSONBodyRequest(int requestType, String path) {
		super(requestType, path);
	}

	/**
	 * The scheme of the url: http or https.
	 */
	protected abstract String getProtocol();

	/**
	 * The HTTP method, such as POST.
	 */
	protected abstract String getHttpMethod();

	/**
	 * The JSON body to send.
	 */
	protected abstract JSONObject buildJsonBody() throws JSONException;

	@Override
	protected String getScheme() {
		return getProtocol();
	}

	@Override
	protected String getMethod() {
		return getHttpMethod();
	}

	@Override
	protected JSONObject getJsonBody() throws JSONException {
		return buildJsonBody();
	}
}
