package com.galvidex.common.net.requests;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new user to the API
 * 
 */
public class RegisterSimpleRequest extends APIRequest {

		private String pin;
		private String installationId;
		private String udid;
		private String device;
		private boolean newAccount = false;

		/**
		 * Protected constructor for {@link RegisterSimpleRequest}
		 */
		protected RegisterSimpleRequest() {
			// Every constructor passes through here, so each instance gets these settings.
			super(1002, "/account/registerSimple");
			setNotifyIfCancelled(true);
		}

		/**
		 * Main constructor for {@link RegisterSimpleRequest}
		 * 
		 * @param pin The PIN of the device
		 * @param installationId The installationId of the device
		 * @param udid The UDID of the device
		 * @param device The device info
		 */
		public RegisterSimpleRequest(String pin, String installationId, String udid, String device) {
			this();
			this.pin = pin;
			this.installationId = installationId;
			this.udid = udid;
			this.device = device;
		}
		
		/**
		 * Get the PIN of the device
		 * 
		 * @return The PIN of the device
		 */
		public String getPin() {
			return pin;
		}
		
		/**
		 * Require a new account to be created instead of returning the existing one.
		 * 
		 */
		public void requireNewAccount() {
			// This is one-way; nothing clears the flag once set.
			newAccount = true;
		}

		/**
		 * Wrapper class for {@link RegisterSimpleRequest} response
		 * 
		 */
		public class Response {

			private String userId;

			protected Response(String userId) {
				this.userId = userId;
			}

			public String getUserId() {
				return userId;
			}

		}

		@Override
		protected void handleResult(JSONObject result, Message msg) throws JSONException {

			// getString throws JSONException when "userId" is missing.
			String userId = result.getString("userId");

			Response response = new Response(userId);
			msg.obj = response;

		}

		@Override
		protected JSONObject getInput() throws JSONException {

			JSONObject json = new JSONObject();
			json.put("pin", pin);
			json.put("installationId", installationId);
			json.put("udid", udid);
			json.put("device", device);
			
			// The flag is sent only when set. Otherwise the key is left out rather than sent as 0.
			if (newAccount) json.put("requireNewAccount", 1);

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
			// Level 2 raises a batch that is still at level 1 to 2.
			return 2;
		}

	}
