/*
 * Asks the "/poller/connect" endpoint over plain http, using POST with no body, for the address to
 * poll and a retry count. handleResult copies the reply's "url" and "retries" fields into a
 * Response that it places in msg.obj.
 */
package com.galvidex.common.net.requests.polling;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PollerConnectRequest extends APIRequest {
	
	public class Response {
		private String pollerUrl;
		private int retries;
		
		public String getPollerUrl() {
			return pollerUrl;
		}
		
		void setPollerUrl(String pollerUrl) {
			this.pollerUrl = pollerUrl;
		}
		
		/**
		 * Returns the value that was read from the "retries" field of the reply.
		 */
		public int getRetryCount() {
			return retries;
		}
		
		void setRetries(int retries) {
			this.retries = retries;
		}
	}
	
	public PollerConnectRequest() {
		super(1027, "/poller/connect");
	}

	@Override
	protected String getProtocol() {
		return "http";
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
		// Returns null, so the request has no JSON body.
		return null;
	}

	@Override
	protected void handleResult(JSONObject result, Message msg)
			throws JSONException, HandleException {
		Response response = new Response();
		response.setPollerUrl(result.getString("url"));
		// getInt throws JSONException when "retries" is missing or not numeric, so no Response is
		// stored in that case.
		response.setRetries(result.getInt("retries"));
		msg.obj = response;
	}

}
