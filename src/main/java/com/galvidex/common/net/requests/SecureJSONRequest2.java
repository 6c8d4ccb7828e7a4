package com.galvidex.common.net.requests;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed JSON request to a fixed path of the API host, written in terms of its protocol, HTTP
 * method, security level, request body and parsed content. A request that allows anonymous calls
 * runs before any user is signed in, and is signed and retried as a registration request; one set
 * to retry on failure is run again after a network failure.
 */
public abstract class SecureJSONRequest2 extends SecureJSONRequest {

	private final String path;
	private boolean retryOnFailure;
	private boolean allowAnonymous;

	protected SecureJSONRequest2(int requestType, String path) {
		super(requestType);
		this.path = path;
	}

	/**
	 * The scheme of the url: http or https.
	 */
	public abstract String getProtocol();

	/**
	 * The REST method (GET, POST, PUT, DELETE).
	 */
	protected abstract String getHttpMethod();

	/**
	 * The authorisation level the request is signed with.
	 */
	protected abstract int getSecurityLevel();

	/**
	 * The JSON body to send, or null for none.
	 */
	protected abstract JSONObject buildRequestBody() throws JSONException;

	/**
	 * Reads a successful reply into the message.
	 */
	protected abstract void parseContent(JSONObject json, Message msg) throws JSONException;

	/**
	 * Whether the request carries the authorization headers.
	 */
	public boolean isSecureRequest() {
		return true;
	}

	/**
	 * The pin of the user the request is made for; null when it is made for the signed-in user.
	 */
	public String getUserPin() {
		return null;
	}

	/**
	 * Told of every failure of the request, after the message was filled in.
	 */
	protected void onRequestError(Throwable t, Message msg) {
	}

	public void setRetryOnFailure(boolean retryOnFailure) {
		this.retryOnFailure = retryOnFailure;
	}

	public void setAllowAnonymous(boolean allowAnonymous) {
		this.allowAnonymous = allowAnonymous;
	}

	@Override
	public boolean canRetry() {
		return retryOnFailure;
	}

	@Override
	public boolean isRegistrationRequest() {
		return allowAnonymous;
	}

	@Override
	protected String getUrl() {
		return getProtocol() + "://" + connectionManager.getHost() + path;
	}

	@Override
	protected String getMethod() {
		return getHttpMethod();
	}

	@Override
	protected int getAuthorisationLevel() {
		return getSecurityLevel();
	}

	@Override
	protected JSONObject getJsonBody() throws JSONException {
		return buildRequestBody();
	}

	@Override
	protected void authorize(HttpConnector connector) throws Exception {
		if (isSecureRequest()) {
			super.authorize(connector);
		}
	}

	@Override
	protected void handleResponse(JSONObject result, Message msg) throws JSONException, HandleException {
		parseContent(result, msg);
	}

	/**
	 * arg2 stays -1 when the reply carries no error number.
	 */
	@Override
	protected void handleErrorResponse(JSONObject failure, Message msg) throws JSONException {
		msg.arg2 = -1;
		try {
			super.handleErrorResponse(failure, msg);
		} catch (HandleException e) {
			throw new JSONException(e.getMessage());
		}
	}

	@Override
	protected void handleError(Throwable th, Message released) {
		super.handleError(th, released);
		onRequestError(th, released);
	}

	/**
	 * The result of a successful request: the id of the user it was made for.
	 */
	public class Result extends Request.RequestHolder<SecureJSONRequest2> {

		private final String userId;

		protected Result(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}
	}
}
