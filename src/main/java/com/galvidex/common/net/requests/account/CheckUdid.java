/*
 * Looks up, by device udid, whether an account username is tied to this device. The udid is posted
 * as JSON, and a Response is stored in msg.obj. handleResult always reads usernameFound, and reads
 * the username, product and password flag only when it is 1.
 */
package com.galvidex.common.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUdid extends APIRequest {

	private String udid;

	public CheckUdid(String udid) {
		super(1023, "/account/username/checkUdid");
		this.udid = udid;
	}

	@Override
	protected String getProtocol() {
		return "https";
	}

	@Override
	protected int getAuthorizationLevel() {
		return 2;
	}

	@Override
	protected String getXRestMethod() {
		return "POST";
	}

	@Override
	protected JSONObject getInput() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("udid", udid);
		return jsonObject;
	}

	@Override
	protected void handleResult(JSONObject jsonResult, Message msg) throws JSONException, HandleException {
		int usernameFound = jsonResult.getInt("usernameFound");
		Response response = new Response();

		// When usernameFound is not 1, the Response keeps its defaults: usernameFound and
		// hasPassword are false, and username and product are null. Callers should check
		// isUsernameFound before using the strings.
		if (usernameFound == 1) {
			response.setUsernameFound(true);
			response.setUsername(jsonResult.getString("username"));
			response.setProduct(jsonResult.getString("product"));

			// As with usernameFound, only the value 1 sets the flag, and any other integer leaves
			// it false.
			int hasPassword = jsonResult.getInt("hasPassword");
			if (hasPassword == 1) {
				response.setHasPassword(true);
			}
		}

		msg.obj = response;
	}

	public class Response {
		private boolean usernameFound;
		private boolean hasPassword;
		private String username;
		private String product;

		/**
		 * Dumps every field in a fixed order, for example usernameFound:true username:abc
		 * hasPassword:false product:xyz.
		 */
		@Override
		public String toString() {
			return "usernameFound:" + usernameFound + " username:" + username + " hasPassword:" + hasPassword + " product:" + product;
		}

		public boolean isUsernameFound() {
			return usernameFound;
		}

		public void setUsernameFound(boolean usernameFound) {
			this.usernameFound = usernameFound;
		}

		public boolean isHasPassword() {
			return hasPassword;
		}

		public void setHasPassword(boolean hasPassword) {
			this.hasPassword = hasPassword;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getProduct() {
			return product;
		}

		public void setProduct(String product) {
			this.product = product;
		}
	}
}
