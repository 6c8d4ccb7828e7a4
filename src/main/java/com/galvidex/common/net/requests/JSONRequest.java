package com.galvidex.common.net.requests;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.messaging.Messages;
import com.galvidex.common.util.IOHelper;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A request that sends a JSON body (if any) and reads a JSON response. A response carrying
 * "result" or "success" goes to {@link #handleResponse}; one carrying "sysError" fails the request
 * as a system error (-7); any other goes to {@link #handleErrorResponse}.
 */
public abstract class JSONRequest extends HttpRequest {

	protected JSONRequest(int requestType) {
		super(requestType);
	}

	/**
	 * The JSON body to send, or null for none.
	 */
	protected JSONObject getJsonBody() throws JSONException {
		return null;
	}

	/**
	 * Handles a successful response; the whole response object is given.
	 */
	protected abstract void handleResponse(JSONObject result, Message msg) throws JSONException, HandleException;

	/**
	 * Handles an error response: the request fails as a server error (-6), with the error number in
	 * arg2 and the error message in obj.
	 */
	protected void handleErrorResponse(JSONObject failure, Message msg) throws JSONException, HandleException {
		msg.arg1 = Messages.ARG1_SERVER_ERROR;
		if (failure.has("errNo")) {
			msg.arg2 = failure.getInt("errNo");
		}
		if (failure.has("errMsg")) {
			msg.obj = failure.getString("errMsg");
		}
	}

	/**
	 * Runs after a successful response was handled; nothing by default.
	 */
	protected void postProcessResponse(JSONObject result, Message msg) throws JSONException, HandleException {
	}

	/**
	 * Whether the response body is logged.
	 */
	protected boolean shouldLogResponse() {
		return false;
	}

	@Override
	protected byte[] getBody() throws Exception {
		JSONObject body = getJsonBody();
		return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void prepareConnection(HttpConnector connector) throws Exception {
		super.prepareConnection(connector);
		connector.addHeader("Content-Type", "application/json");
	}

	/**
	 * Names of the top-level fields of the JSON body.
	 */
	public List<String> getPostParamNames() {
		List<String> names = new ArrayList<String>();
		JSONObject body = getJsonBodyOrNull();
		if (body != null) {
			Iterator<String> keys = body.keys();
			while (keys.hasNext()) {
				names.add(keys.next());
			}
		}
		return names;
	}

	/**
	 * The value of a top-level field of the JSON body, as text; null when absent.
	 */
	public String getPostParam(String name) {
		JSONObject body = getJsonBodyOrNull();
		return body == null || !body.has(name) ? null : body.opt(name).toString();
	}

	@Override
	protected void handleData(InputStream in, Message msg) throws Exception {
		String content = new String(IOHelper.readFully(in), StandardCharsets.UTF_8);
		JSONObject json;
		try {
			json = new JSONObject(content);
		} catch (JSONException e) {
			throw new HandleException("Response is not JSON: " + content, e);
		}
		if (shouldLogResponse()) {
			Timber.d("%s Response: %s", getClass().getSimpleName(), content);
		}
		if (json.has("result") || json.has("success")) {
			handleResponse(json, msg);
			postProcessResponse(json, msg);
		} else if (json.has("sysError")) {
			msg.arg1 = Messages.ARG1_SYSTEM_ERROR;
			msg.obj = json.optString("sysError");
		} else {
			handleErrorResponse(json, msg);
		}
	}

	private JSONObject getJsonBodyOrNull() {
		try {
			return getJsonBody();
		} catch (JSONException e) {
			return null;
		}
	}
}
