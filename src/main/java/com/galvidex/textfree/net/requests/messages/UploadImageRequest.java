/*
 * Uploads raw JPEG bytes by HTTPS POST, sending them as the request body instead of a JSON input.
 * It returns the server's picture id, picture URL and any error string in a Response.
 */
package com.galvidex.textfree.net.requests.messages;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.net.requests.connectors.Connector;
import com.galvidex.textfree.messaging.TFMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageRequest extends APIRequest {
	/**
	 * 300 * 1024 is 307200 bytes, the largest upload prepareRequest accepts.
	 */
	public static final int MAX_IMAGE_SIZE = 300 * 1024;
	
	private byte[] data;	
	
	public UploadImageRequest(byte[] data) {
		super(TFMessages.WHAT_UPLOAD_IMAGE, "/messages/mms/uploadImage");
		
		this.data = data;	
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
		// There is no JSON body; prepareRequest supplies the bytes directly.
		return null;
	}

	@Override
	public void prepareRequest(Connector connector) throws Exception {
		// Oversize data throws before any header is set: exactly 307200 bytes pass, while 307201
		// bytes fail.
		if (data.length > MAX_IMAGE_SIZE) throw new IllegalArgumentException("Maximum size: " + MAX_IMAGE_SIZE);
		
		connector.addHeader("x-rest-method", getXRestMethod());	
		connector.addHeader("Content-Type", "image/jpeg");
		connector.addHeader("Content-Encoding", "binary");
        authorize(connector);
        connector.setInput(data);
	}

	@Override
	protected void handleResult(JSONObject result, Message msg) throws JSONException, HandleException {		
		// picId and picUrl are required and throw JSONException when absent. error is optional and
		// becomes an empty string when absent.
		long picId = result.getLong("picId");
		String picUrl = result.getString("picUrl");
		String error = result.optString("error");
		msg.obj = new Response(picId, picUrl, error);
	}
	
	public class Response extends Request.Response {
		private long id;
		
		private String url;
		
		private String error;
		
		public Response(long id, String url, String error) {
			this.id = id;
			this.url = url;
			this.error = error;
		}
		
		public long getId() {
			return id;
		}

		public String getUrl() {
			return url;
		}
		
		public String getError() {
			return error;
		}
	}	
}
