/*
 * Posts the user's profile as JSON to the "/my" endpoint over https with authorization level 4.
 * getInput builds the request body by letting the Profile write its own fields into an empty
 * JSONObject. The response is only logged, and the result message is left unchanged.
 */
package com.galvidex.common.net.requests.my;

import android.os.Message;

import com.galvidex.common.beans.Profile;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;

import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class PostProfile extends APIRequest {

	private Profile profile;
	
	public PostProfile(Profile profile) {
		super(1020, "/my");
		this.profile = profile;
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

	@Override
	protected JSONObject getInput() throws JSONException {
		JSONObject json = new JSONObject();
		// Profile.save fills the object passed to it, so the body holds whatever fields Profile
		// writes.
		profile.save(json);
		return json;
	}

	@Override
	protected void handleResult(JSONObject result, Message msg)
			throws JSONException, HandleException {
		// msg.obj is not set, so a receiver of the message gets no response object.
		PingerLogger.getInstance().log(Level.INFO, "Post Profile Response: " + result.toString());
	}

}
