/*
 * Posts a username, password and device details to move the account onto this device and
 * authenticate it. The server's pin, account id and token come back in a Response on msg.obj. The
 * constructor captures all eight values, getInput copies them into the JSON body under fixed keys,
 * and handleResult reads the reply.
 */
package com.galvidex.common.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchDeviceAndUserAuthRequest extends APIRequest {
	
	private String mUsername;
	private String mPassword;
	private String mUdid;
	private String mClientId;
	private String mInstallationId;
	private String mVersion;
	private String mVersionOS;
	private String mDevice;

	/**
	 * Immutable result; getUserID returns the value the server sends under the key accountId.
	 */
	public class Response {
		private String mPin;
		private String mUserID;
		private String mToken;
		
		public Response(String pin, String userID, String token) {
			mPin = pin;
			mUserID = userID;
			mToken = token;
		}
		
		public String getPin() {
			return mPin;
		}
		
		public String getUserID() {
			return mUserID;
		}
		
		public String getToken() {
			return mToken;
		}
	}
	
	public SwitchDeviceAndUserAuthRequest(String username, String password, String udid, String clientId, String installationId,
			String version, String versionOS, String device) {
		super(1019, "/account/username/switchDeviceAndUserAuth");
		mUsername = username;
		mPassword = password;
		mUdid = udid;
		mClientId = clientId;
		mInstallationId = installationId;
		mVersion = version;
		mVersionOS = versionOS;
		mDevice = device;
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
		JSONObject jObject = new JSONObject();
		jObject.put("username", mUsername);
		jObject.put("password", mPassword);
		jObject.put("udid", mUdid);
		jObject.put("clientId", mClientId);
		jObject.put("installationId", mInstallationId);
		jObject.put("version", mVersion);
		jObject.put("versionOS", mVersionOS);
		jObject.put("device", mDevice);

		return jObject;
	}

	@Override
	protected void handleResult(JSONObject jsonResult, Message msg) throws JSONException, HandleException {
		// All three keys are required. getString throws JSONException if any of them is missing,
		// so msg.obj is set only when the reply has pin, accountId and token.
		String pin = jsonResult.getString("pin");
		String userID = jsonResult.getString("accountId");
		String token = jsonResult.getString("token");
		
		Response response = new Response(pin, userID, token);
		msg.obj = response;
	}
}
