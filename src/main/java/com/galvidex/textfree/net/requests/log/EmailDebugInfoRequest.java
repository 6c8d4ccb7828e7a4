/*
 * Sends a debug log by HTTPS POST together with an email address, a subject and this
 * installation's id. Nothing from the reply is used.
 */
package com.galvidex.textfree.net.requests.log;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.common.store.Settings;
import com.galvidex.textfree.messaging.TFMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailDebugInfoRequest extends APIRequest {
	private String email;

	private String subject;
	
	private String log;

	public EmailDebugInfoRequest(String email, String subject, String log) {
		super(TFMessages.WHAT_EMAIL_DEBUG_INFO, "/emailDebugInfo");

		this.email = email;
		this.subject = subject;
		this.log = log;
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
		JSONObject result = new JSONObject();
		result.put("email", email);
		result.put("debugInfo", log);
		result.put("installationId", Settings.getInstance().getInstallationId());
		// A null or empty subject becomes an empty string; otherwise ": " is appended, so "Crash"
		// is sent as "Crash: ".
		result.put("subject", TextUtils.isEmpty(subject) ? "" : subject + ": ");
		return result;
	}
	
	/**
	 * This leaves msg.obj untouched, so receivers get no response object for this request.
	 */
	@Override
	protected void handleResult(JSONObject result, Message msg) throws JSONException, HandleException {
		
	}
}
