/*
 * Polls one user's URL with a GET request to find out whether there is anything new and how long
 * to wait before the next poll. The "since" query parameter limits the poll to changes after a
 * given time. An empty response body is treated as nothing new with a default delay of 15, and any
 * other body is parsed as JSON into a Response.
 */
package com.galvidex.common.net.requests.polling;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.JSONRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.net.requests.URLProvider;
import com.galvidex.common.net.requests.connectors.Connector;
import com.galvidex.common.util.DateHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PollUserRequest extends JSONRequest {
	
	public class Response extends Request.Response {
		private boolean hasNew;
		private int delay;
		
		public boolean hasNew() {
			return hasNew;
		}
		
		void setHasNew(boolean hasNew) {
			this.hasNew = hasNew;
		}
		
		public int getDelay() {
			return delay;
		}
		
		void setDelay(int delay) {
			this.delay = delay;
		}
	}
	
	private static final int DEFAULT_DELAY = 15;
	/**
	 * The connect and socket timeouts are both set to 30000 and applied in the constructor.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 30000;
	private static final int DEFAULT_SOCKET_TIMEOUT = 30000;
	
	private URLProvider provider;
	private String userId;
	
	public PollUserRequest(URLProvider provider, String userId) {
		super(1028);
		this.provider = provider;
		this.userId = userId;
		
		setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
		setSocketTimeout(DEFAULT_SOCKET_TIMEOUT);
		setHandleIoError(false);
	}
	
	public void setSince(long since) {
		// -1 means no time is known, so DateHelper.DEFAULT_SINCE is sent instead of a formatted
		// time.
		if (since != -1) {
			String strSince = DateHelper.formatServerDateTime(since);
			getQueryParameters().put("since", strSince);
		} else {
			getQueryParameters().put("since", DateHelper.DEFAULT_SINCE);
		}
	}
	
	@Override
	protected String getRequestMethod() {
		return Connector.REQUEST_METHOD_GET;
	}

	@Override
	protected String getXRestMethod() {
		return "GET";
	}

	@Override
	protected JSONObject getInput() throws JSONException {
		return new JSONObject();
	}
	
	@Override
	protected void handleContent(String content, Message msg)
			throws JSONException, HandleException {
		// An empty body is not valid JSON, so it is answered directly; for example "" gives hasNew
		// false and a delay of 15.
		if (content.equals("")) {
			Response response = new Response();
			response.setHasNew(false);
			response.setDelay(DEFAULT_DELAY);
			
			msg.obj = response;
		} else {
			JSONObject json = new JSONObject(content);
			handleJSON(json, msg);
		}
	}

	@Override
	protected void handleResult(JSONObject result, Message msg)
			throws JSONException, HandleException {
		Response response = new Response();
		// Only a value of exactly 1 counts as new, so "new":0 or "new":2 both give false.
		response.setHasNew(result.getInt("new") == 1);
		response.setDelay(result.getInt("delay"));
		msg.obj = response;
	}

	@Override
	protected String getUrl() {
		String url = provider.getURL() + "/" + userId;
		return url;
	}
	
	@Override
	public boolean log() {
		return false;
	}
}
