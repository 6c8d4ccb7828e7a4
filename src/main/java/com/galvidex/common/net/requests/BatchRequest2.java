package com.galvidex.common.net.requests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Batch Request that sends a list of requests in a single
 * http request.
 *
 */
public abstract class BatchRequest2 extends BaseUrlRequest {

	private boolean locked = false;
	/**
	 * Starts with bits 1, 2 and 4 set, so an empty batch authorizes with level 7.
	 */
	private int flags = 7;
	protected List<BaseUrlRequest> requests = new ArrayList<>();

	public BatchRequest2(List<BaseUrlRequest> requests, int requestType) {
		super(requestType, "/1.0/batch");
		addRequests(requests);
	}

	protected void mergeFlags(int argFlags) {
		if (!locked) {
			// Starting from 7, merging levels 3 then 1 gives 7, then 5. Because flags start with
			// bit 4, it stays set, and bits above 4 are always dropped.
			int current = flags;
			// Bit 4 is kept if either side has it, bits 1 and 2 only if both have them
			flags = (argFlags | current) & 4 | (current & 1 & argFlags | current & 2 & argFlags);
		}
	}

	@Override
	public void enqueue() {
		// An empty batch is not enqueued
		if (requests.size() > 0) {
			super.enqueue();
		}
	}

	@Override
	protected JSONObject getJsonBody() throws JSONException {
		JSONObject postJson = new JSONObject();

		JSONArray requestsArray = new JSONArray();
		// Add each request as a JSONObject to the postJson's array.
		for (int i = 0; i < requests.size(); i++) {
			BaseUrlRequest req = requests.get(i);

			JSONObject o = new JSONObject();
			// Each entry mirrors one member request, in list order. DefaultBatchRequest matches
			// results back by this position.
			o.put("method", req.getMethod());
			o.put("contentType", "application/json");
			o.put("resource", req.getPath());

			Map<String, String> queryParams = req.getQueryParams();
			JSONArray queryParamObjects = new JSONArray();
			// With params, queryParams is an array of one-key objects. Without them it is an empty
			// object, not an empty array.
			if (!queryParams.isEmpty()) {
				Set<String> queryParamKeys = queryParams.keySet();
				for (String queryParamKey : queryParamKeys) {
					JSONObject param = new JSONObject();
					param.put(queryParamKey, queryParams.get(queryParamKey));
					queryParamObjects.put(param);
				}

				o.put("queryParams", queryParamObjects);
			} else {
				o.put("queryParams", new JSONObject());
			}

			// Add the body of the request if it isn't null
			JSONObject body = req.getJsonBody();
			if (body != null) {
				// The body is sent as a JSON string, not as a nested object.
				o.put("body", body.toString());
			}

			// Uses each member's own scheme after the force_https upgrade.
			o.put("useHTTPS", req.resolveScheme().equals("https") ? 1 : 0);

			requestsArray.put(i, o);
		}

		postJson.put("requests", requestsArray);

		return postJson;
	}

	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	protected int getAuthorisationLevel() {
		return flags;
	}

	@Override
	public String getScheme() {
		return "https";
	}

	public void addRequests(Collection<BaseUrlRequest> addedRequests) {
		for (BaseUrlRequest request : addedRequests) {
			requests.add(request);
			// Each member keeps a back-reference to this batch, and its authorisation level is
			// merged into the batch's.
			request.setBatch(this);
			mergeFlags(request.getAuthorisationLevel());
		}
	}

	public void addRequestArray(BaseUrlRequest... addedRequests) {
		addRequests(Arrays.asList(addedRequests));
	}

	public List<BaseUrlRequest> getRequests() {
		// Returns a copy, so callers cannot change the batch's list.
		return new ArrayList<>(requests);
	}
}
