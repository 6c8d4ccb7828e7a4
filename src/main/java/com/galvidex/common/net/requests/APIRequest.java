package com.galvidex.common.net.requests;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dynamic URL construction for API requests
 * 
 */
public abstract class APIRequest extends SecureJSONRequest {

	/**
	 * Version of the REST api that the resources belong to
	 */
	private static final String API_VERSION = "1.0";

	/**
	 * Resource part of the request
	 */
	protected String resource;
	
	/**
	 * The super constructor
	 * 
	 * @param what Essential for communication
	 * @param resource Resource part of the request
	 */
	protected APIRequest(int what, String resource) {
		super(what);
		this.resource = resource;
	}

	/**
	 * Get the resource part of the request
	 * 
	 * @return String
	 */
	protected String getResource() {
		return resource;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getUrl() {
		String url = getProtocol() + "://" + connectionManager.getHost() + "/" + API_VERSION + getResource();
		return url;
	}

	/**
	 * This stays null unless BatchRequest.addRequests has added this request to a batch.
	 */
	private BatchRequest batch;

	public void setBatch(BatchRequest batch) {
		this.batch = batch;
	}

	public BatchRequest getBatch() {
		return batch;
	}

	/**
	 * Determines the protocol part of the url <br/>
	 * http: for non-sensitive information <br/>
	 * https: for sensitive information exchange <br/> 
	 * 
	 * @return Protocol
	 */
	protected abstract String getProtocol();

	/**
	 * The authorization level the request is signed with
	 */
	protected abstract int getAuthorizationLevel();

	/**
	 * The REST method (GET, POST, PUT, DELETE)
	 */
	protected abstract String getXRestMethod();

	/**
	 * The JSON input sent as the body; null for none
	 */
	protected JSONObject getInput() throws JSONException {
		return null;
	}

	/**
	 * Handles the result of a successful reply
	 */
	protected abstract void handleResult(JSONObject result, Message msg) throws JSONException, HandleException;

	/**
	 * Reads a reply that carries "result" or "success": the "result" object, or the whole reply
	 * when it has none, goes to {@link #handleResult}.
	 */
	protected void handleJSON(JSONObject json, Message msg) throws JSONException, HandleException {
		JSONObject result = json.optJSONObject("result");
		handleResult(result != null ? result : json, msg);
	}

	/**
	 * Fails the request with the error the reply describes
	 */
	protected void handleError(JSONObject json, Message msg) throws JSONException, HandleException {
		handleErrorResponse(json, msg);
	}

	@Override
	protected int getAuthorisationLevel() {
		return getAuthorizationLevel();
	}

	@Override
	protected String getMethod() {
		return getXRestMethod();
	}

	@Override
	protected JSONObject getJsonBody() throws JSONException {
		return getInput();
	}

	@Override
	protected void handleResponse(JSONObject result, Message msg) throws JSONException, HandleException {
		handleJSON(result, msg);
	}

}
