/*
 * Sends a user's credentials as a JSON POST body over https to the /userAuth resource, then builds
 * a Response from the userId and token in the reply and stores it in the message's obj. When added
 * to a BatchRequest, an instance fixes the batch's authorization level at 2.
 */
package com.galvidex.common.net.requests;

import android.os.Message;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User authentication request 
 * 
 */
public class UserAuth extends APIRequest {

		private String userId;
		private String pin;
		private String udid;
		private String clientId;
		private String installationId;
		private String versionOS;
		private String device;
		private String version;

		public UserAuth(String userId, String pin, String udid, String clientId, String installationId, String versionOS, String device, String version) {
			super(1001, "/userAuth");
			this.userId = userId;
			this.pin = pin;
			this.udid = udid;
			this.clientId = clientId;
			this.installationId = installationId;
			this.versionOS = versionOS;
			this.device = device;
			this.version = version;
		}

		public class Response {

			private String userId;
			private String token;

			protected Response(String userId, String token) {
				this.userId = userId;
				this.token = token;
			}

			public String getUserId() {
				return userId;
			}

			public String getToken() {
				return token;
			}

		}

		@Override
		protected void handleResult(JSONObject result, Message msg) throws JSONException {

			// getString throws JSONException if userId or token is missing, so such a reply yields
			// no Response.
			String userId = result.getString("userId");
			String token = result.getString("token");

			Response response = new Response(userId, token);
			msg.obj = response;

		}

		@Override
		protected JSONObject getInput() throws JSONException {

			JSONObject json = new JSONObject();
			json.put("userId", userId);
			json.put("pin", pin);
			json.put("udid", udid);
			json.put("clientId", clientId);
			json.put("installationId", installationId);
			json.put("versionOS", versionOS);
			json.put("device", device);
			// The version field is left out when null or empty, while every other field is put as
			// given.
			if (!TextUtils.isEmpty(version)) {
				json.put("version", version);
			}

			return json;
		}

		@Override
		public String getProtocol() {
			return "https";
		}

		@Override
		protected String getXRestMethod() {
			return "POST";
		}

		@Override
		protected int getAuthorizationLevel() {
			// This matches the level BatchRequest forces once it holds a UserAuth.
			return 2;
		}

	}
