/*
 * Uploads raw image bytes to "/my/uploadProfileImage" over https, using the Apache-based
 * connector. prepareRequest first lets the base class set up the request, then replaces its
 * Content-Type with the caller's type and attaches the bytes as the body. The reply's picture URL
 * and the background-upload flag are returned through msg.obj as a Response.
 */
package com.galvidex.common.net.requests.my;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.ConnectionManager;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.common.net.requests.connectors.ApacheConnector;
import com.galvidex.common.net.requests.connectors.Connector;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadProfileImage extends APIRequest {
	private byte[] data;
	private String contentType;
	private ConnectionManager manager;
	private boolean isBackgroundUpload;

	public UploadProfileImage(byte[] data, String contentType) {
		super(1022, "/my/uploadProfileImage");
		this.contentType = contentType;
		this.data = data;
		this.isBackgroundUpload = false;
	}

	@Override
	protected Connector getConnector() {
		// ApacheConnector.setInput casts to HttpPost, so the request must be set up with POST for
		// the body to attach.
		return new ApacheConnector();
	}

	@Override
	protected String getXRestMethod() {
		return "POST";
	}

	@Override
	protected JSONObject getInput() throws JSONException {
		// There is no JSON body, because the image bytes are attached directly in prepareRequest.
		return null;
	}

	@Override
	protected void handleResult(JSONObject result, Message msg)
			throws JSONException, HandleException {
		String pictureUrl = result.getString("picUrl");
		UploadProfileImage.Response response = new Response(pictureUrl);
		response.isBackgroundUpload = isBackgroundUpload;
		msg.obj = response;
	}
	
	@Override
	public void prepareRequest(Connector connector) throws Exception {
		super.prepareRequest(connector);
		// Any existing Content-Type is removed first, so the request carries exactly one, namely
		// the caller's image type.
		connector.removeHeaders("Content-Type");
		connector.addHeader("Content-Type", contentType);
		connector.addHeader("Content-Encoding", "binary");
		connector.setInput(data);
	}

	@Override
	protected String getProtocol() {
		return "https";
	}

	@Override
	protected int getAuthorizationLevel() {
		return 4;
	}

	/**
	 * Must be called before the request completes, because handleResult copies the flag into the
	 * Response at that time.
	 */
	public void setBackgroundUpload(boolean backgroundUpload) {
		this.isBackgroundUpload = backgroundUpload;
	}

	public class Response {
		private String pictureUrl;
		private boolean isBackgroundUpload;

		private Response(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public boolean isBackgroundUpload() {
			return isBackgroundUpload;
		}
	}

}
