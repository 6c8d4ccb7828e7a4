package com.galvidex.common.net.requests;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.pingerrestrequest.request.exception.InvalidResponseException;
import com.galvidex.common.net.requests.connectors.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A batch request takes advantage of the expanded x-rest api to 
 * invoke multiple requests through one web request
 * 
 */
public class BatchRequest extends APIRequest {
	/**
	 * Once a UserAuth joins the batch, this becomes true and the level stays at 2 whatever is
	 * added later.
	 */
	private boolean authorizationLevelFixed = false;
	private int authorizationLevel = 1;
	private List<APIRequest> requests = new ArrayList<APIRequest>();

	/**
	 * Main constructor
	 * 
	 * @param requests List of Requests that will be sent to the server as a batch {@link List}
	 */
	public BatchRequest(List<APIRequest> requests) {
		// The batch itself always goes over https, whatever protocols its members use.
		super(1003, "/batch");
		addRequests(requests);
	}

	/**
	 * Array constructor
	 * 
	 * @param requests Array of {@link APIRequest}'s that will be sent to the server as a batch 
	 */
	public BatchRequest(APIRequest... requests) {
		this(Arrays.asList(requests));
	}

	/**
	 * Empty constructor
	 */
	public BatchRequest() {
		this(new ArrayList<APIRequest>());
	}

	/**
	 * Adds a {@link Collection} of {@link APIRequest}'s to the remaining {@link APIRequest}'s
	 * 
	 * @param requests {@link Collection} of {@link APIRequest}'s that will be added to the batch
	 */
	public void addRequests(Collection<APIRequest> requests) {
		for (APIRequest request : requests) {
			this.requests.add(request);
			request.setBatch(this);
			// A UserAuth sets level 2 even if an earlier request had already raised it to 4, and
			// then locks it.
			if (request instanceof UserAuth) {

				authorizationLevel = 2;
				authorizationLevelFixed = true;

			} else {
				updateAuthorizationLevel(request.getAuthorizationLevel());
			}
		}
	}

	/**
	 * Adds an Array of {@link APIRequest}'s to the end of the current list 
	 * 
	 * @param requests Array that will be added to the end of the current list
	 */
	public void addRequests(APIRequest... requests) {
		addRequests(Arrays.asList(requests));
	}

	/**
	 * Return a {@link List} of {@link APIRequest}'s that will be sent to the server as a batch
	 * 
	 * @return {@link List} <{@link APIRequest}>
	 */
	public List<APIRequest> getRequests() {
		// This returns a copy, so callers cannot change the batch through it. Adding must go
		// through addRequests so that setBatch and the level stay in step.
		List<APIRequest> copy = new ArrayList<APIRequest>(requests);
		return copy;
	}
	
	/**
	 * The level only ever rises: 1 goes to 2 or 4, and 2 goes to 4. Bit 4 is checked before bit 2,
	 * so a new level of 6 moves 1 straight to 4. Any other current value is never changed.
	 */
	protected void updateAuthorizationLevel(int newAuthorizationLevel) {
		if (!authorizationLevelFixed) {
			switch (authorizationLevel) {
				case 1:
					if ((newAuthorizationLevel & 4) != 0) {
						authorizationLevel = 4;
					} else if ((newAuthorizationLevel & 2) != 0) {
						authorizationLevel = 2;
					}
					break;
				case 2:
					if ((newAuthorizationLevel & 4) != 0) {
						authorizationLevel = 4;
					}
					break;
			}
		}
	}

	@Override
	protected JSONObject getInput() throws JSONException {

		JSONObject json = new JSONObject();

		JSONArray jsonRequests = new JSONArray();

		// The array order must match the request list, because handleJSON pairs results with
		// requests by index.
		for (int i = 0; i < requests.size(); i++) {

			APIRequest request = requests.get(i);

			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("method", request.getXRestMethod());
			jsonRequest.put("contentType", "application/json");
			jsonRequest.put("resource", request.getResource());
			JSONObject jsonQueryParameters = new JSONObject();
			Map<String, String> queryParameters = request.getQueryParams();
			if (!queryParameters.isEmpty()) {
				for (String key : queryParameters.keySet()) {
					jsonQueryParameters.put(key, queryParameters.get(key));
				}
			}
			jsonRequest.put("queryParams", jsonQueryParameters);
			JSONObject input = request.getInput();
			if (input != null) {
				// The body is sent as a JSON string, not as a nested object.
				jsonRequest.put("body", input.toString());
			}
			jsonRequest.put("useHTTPS", request.getProtocol().equals("https") ? 1 : 0);

			jsonRequests.put(i, jsonRequest);

		}

		json.put("requests", jsonRequests);

		return json;
	}

	@Override
	protected void handleResult(JSONObject result, Message msg) throws JSONException, HandleException {
		// nothing
	}

	@Override
	protected void handleJSON(JSONObject json, Message msg) throws JSONException, HandleException {
		if (json.has("result")) {

			JSONArray results = json.getJSONArray("result");

			// msg.obj receives one message per result, in request order.
			List<Message> messages = new ArrayList<Message>(results.length());
			msg.obj = messages;

			for (int i = 0; i < results.length(); i++) {

				// Results are paired by position. If there are more results than requests,
				// requests.get throws IndexOutOfBoundsException.
				APIRequest request = requests.get(i);

				JSONObject result = results.getJSONObject(i);

				Message requestMsg = Message.obtain();
				requestMsg.what = request.getRequestType();

				messages.add(requestMsg);

				int responseCode = result.getInt("httpResponseCode");

				// A bad response code is sent to that request's handleError only, and the later
				// requests still run. Any other exception leaves this method.
				try {
					Helper.checkResponseCode(responseCode);

					String body = result.getString("body");

					JSONObject jResponse = new JSONObject(body);

					request.handleJSON(jResponse, requestMsg);
				} catch (InvalidResponseException e) {
					request.handleError(e, requestMsg);
				}

				// This is called for every result, whether it succeeded or failed.
				request.deliver(requestMsg);

			}

		} else {
			// A response without "result" fails every request in the batch.
			handleError(json, msg);
		}

	}

	@Override
	protected void handleError(JSONObject json, Message msg) throws JSONException, HandleException {

		// Each member gets its own message and error before the batch error is reported.
		for (APIRequest request : requests) {

			Message requestMsg = Message.obtain();
			requestMsg.what = request.getRequestType();

			request.handleError(new HandleException("Batch Issue !"), requestMsg);
			request.deliver(requestMsg);

		}

		super.handleError(json, msg);

	}

	protected void handleError(Exception e, Message msg) {

		// Every member receives the same exception before the batch does.
		for (APIRequest request : requests) {

			Message requestMsg = Message.obtain();
			requestMsg.what = request.getRequestType();

			request.handleError(e, requestMsg);
			request.deliver(requestMsg);

		}

		super.handleError(e, msg);

	}

	@Override
	protected String getXRestMethod() {
		return "POST";
	}

	@Override
	public String getProtocol() {
		return "https";
	}

	@Override
	protected int getAuthorizationLevel() {
		return authorizationLevel;
	}

}
