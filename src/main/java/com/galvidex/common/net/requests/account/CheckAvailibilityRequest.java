/*
 * Asks the server whether a username is available and whether it already has a password. The
 * username is posted as JSON over https, and the reply comes back as a Response in the message's
 * obj field. getInput builds the request body, and handleResult turns the server's integer flags
 * into booleans.
 */
package com.galvidex.common.net.requests.account;

import android.os.Message;

import com.galvidex.common.net.requests.APIRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAvailibilityRequest extends APIRequest {
	
	private String username;
	/**
	 * Value object placed in msg.obj by handleResult; both flags are fixed when it is built.
	 */
	public class Response {
		private boolean available;
		private boolean hasPassword;
		
		public Response(boolean available, boolean hasPassword) {
			this.available = available;
			this.hasPassword = hasPassword;
		}
		
		public boolean isAvailable() {
			return available;
		}
		
		public boolean hasPassword() {
			return hasPassword;
		}
	}
	
	public CheckAvailibilityRequest(String username) {
		super(1010, "/account/username/checkAvailability");
		this.username = username;
	}

	@Override
	protected JSONObject getInput() throws JSONException {
		JSONObject jObject = new JSONObject();
		jObject.put("username", username);

		return jObject;
	}

	@Override
	protected void handleResult(JSONObject jsonResult, Message msg) throws JSONException {
		boolean available = false;
		boolean hasPassword = false;

		// Only the integer 1 counts as true, and any other number leaves the flag false. A missing
		// key makes getInt throw JSONException, so no Response is set.
		int availableInt = jsonResult.getInt("available");
		if (availableInt == 1) {
			available = true;
		}

		int hasPasswordInt = jsonResult.getInt("hasPassword");
		if (hasPasswordInt == 1) {
			hasPassword = true;
		}

		Response response = new Response(available, hasPassword);
		msg.obj = response;
	}

	@Override
	protected String getProtocol() {
		return "https";
	}

	@Override
	protected int getAuthorizationLevel() {
		return 4;
	}

	@Override
	protected String getXRestMethod() {
		return "POST";
	}
}
