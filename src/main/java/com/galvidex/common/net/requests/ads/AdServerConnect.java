package com.galvidex.common.net.requests.ads;

import android.os.Message;

import com.galvidex.common.net.requests.APIRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Executes the API call adServer/connect<br>
 * Returns in the response an object having as fields the url and the target of
 * the resource from which to get the ad
 */
public class AdServerConnect extends APIRequest {
	
	/**
	 * Returned from the API call
	 */
	public class Response {
		private String url, target;
		private String adLocation;
		
		public Response(String url, String target, String adLocation) {
			this.url = url;
			this.target = target;
			this.adLocation = adLocation;
		}	
		
		public String getUrl() {
			return url;
		}
		
		public String getTarget() {
			return target;
		}
		
		public String getAdLocation() {
			return adLocation;
		}
	}

	public AdServerConnect() {
		super(1004, "/adServer/connect");
	}

	@Override
	protected JSONObject getInput() throws JSONException {
		return null;
	}

	@Override
	protected void handleResult(JSONObject jsonResult, Message msg) throws JSONException {
		String url = jsonResult.getString("url");
		String target = jsonResult.getString("target");
		String adLocation = jsonResult.optString("adLocation");
		msg.obj = new Response(url, target, adLocation);
	}

	@Override
	protected String getXRestMethod() {
		return "POST";
	}

	@Override
	protected String getProtocol() {
		return "http";
	}
	
	@Override
	protected int getAuthorizationLevel() {
		return 2;
	}
}
