package com.galvidex.common.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link to an account on an external service, stored as JSON under the keys "service", "id" and
 * "picUrl".
 */
public class ExternalService {

	private static final String KEY_SERVICE = "service";
	private static final String KEY_ID = "id";
	private static final String KEY_PICTURE_URL = "picUrl";

	public static final String SERVICE_TWITTER = "twitter";
	public static final String SERVICE_FACEBOOK = "facebook";

	private String service;
	private String id;
	private String pictureUrl;

	/**
	 * Leaves all fields null.
	 */
	protected ExternalService() { }

	public ExternalService(String service, String id, String pictureUrl) {
		this.service = service;
		this.id = id;
		this.pictureUrl = pictureUrl;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();

		// org.json drops a key whose value is null, and getFromJSON reads a missing picture URL
		// back as null.
		json.put(KEY_SERVICE, service);
		json.put(KEY_ID, id);
		json.put(KEY_PICTURE_URL, pictureUrl);

		return json;
	}

	public static ExternalService getFromJSON(JSONObject json) throws JSONException {
		// getString throws JSONException when a key is missing, so "service" and "id" are required.
		String service = json.getString(KEY_SERVICE);
		String id = json.getString(KEY_ID);
		String pictureUrl = json.isNull(KEY_PICTURE_URL) ? null : json.getString(KEY_PICTURE_URL);

		return new ExternalService(service, id, pictureUrl);
	}
}
