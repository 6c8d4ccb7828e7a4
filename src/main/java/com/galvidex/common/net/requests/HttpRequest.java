package com.galvidex.common.net.requests;

import android.os.Message;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.connectors.ProgressListener;
import com.galvidex.pingerrestrequest.request.secure.AuthorizationException;
import com.galvidex.pingerrestrequest.request.secure.ForbiddenException;
import com.galvidex.common.net.requests.connectors.Helper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import toothpick.Toothpick;

/**
 * A request run as one HTTP exchange: the url with its query parameters is opened, the connection
 * is prepared and authorized, the body (if any) is sent, the status is checked and the response
 * stream is handed to {@link #handleData}.
 */
public abstract class HttpRequest extends Request {

	/**
	 * Status code of the last response, 0 before any response arrived.
	 */
	protected int responseCode;

	private final Map<String, String> queryParams = new LinkedHashMap<String, String>();

	protected HttpRequest(int requestType) {
		super(requestType);
	}

	/**
	 * The url, without query parameters.
	 */
	protected abstract String getUrl();

	/**
	 * The REST method (GET, POST, PUT, DELETE).
	 */
	protected abstract String getMethod();

	/**
	 * Reads the response; only called for an accepted status code (200 or 400).
	 */
	protected abstract void handleData(InputStream in, Message msg) throws Exception;

	/**
	 * The body to send, or null for none.
	 */
	protected byte[] getBody() throws Exception {
		return null;
	}

	/**
	 * Adds the REST method header; subclasses add their own headers.
	 */
	public void prepareConnection(HttpConnector connector) throws Exception {
		connector.addHeader("x-rest-method", getMethod());
	}

	/**
	 * Adds authorization to the prepared connection; none by default.
	 */
	protected void authorize(HttpConnector connector) throws Exception {
	}

	/**
	 * Told of the transfer's progress; null (the default) for none.
	 */
	protected ProgressListener getProgressCallback() {
		return null;
	}

	/**
	 * Connect and read timeout in milliseconds, 0 for the connector's defaults.
	 */
	protected int getTimeout() {
		return 0;
	}

	public void addQueryParam(String name, String value) {
		queryParams.put(name, value);
	}

	public Map<String, String> getQueryParams() {
		return new LinkedHashMap<String, String>(queryParams);
	}

	/**
	 * Whether this request is still in the request service's queue.
	 */
	public boolean isAlreadyQueued() {
		return RequestService.getInstance().getQueuedRequests().contains(this);
	}

	public int getResponseCode() {
		return responseCode;
	}

	@Override
	protected void performRequest(Message msg) throws Exception {
		HttpConnector connector = Toothpick.openScope(PingerApplication.getInstance()).getInstance(HttpConnector.class);
		try {
			connector.open(appendQueryParams(getUrl()), getMethod());
			prepareConnection(connector);
			authorize(connector);

			int timeout = getTimeout();
			connector.setConnectTimeout(timeout > 0 ? timeout : HttpConnector.ConnectorDefaults.getConnectTimeout());
			connector.setReadTimeout(timeout > 0 ? timeout : HttpConnector.ConnectorDefaults.getReadTimeout());
			connector.setProgressListener(getProgressCallback());

			byte[] body = getBody();
			if (body != null) {
				connector.setRequestBody(body);
			}

			throwIfCancelled();
			HttpConnector.ConnectorResponse response = connector.execute();
			responseCode = response.getResponseCode();
			checkResponseCode(responseCode);

			InputStream in = response.openStream();
			try {
				throwIfCancelled();
				handleData(in, msg);
			} finally {
				in.close();
			}
		} finally {
			connector.disconnect();
		}
	}

	/**
	 * 200 and 400 (whose body describes the error) are read; 401 and 403 fail as authorization
	 * errors and anything else, 408 included, as an invalid response with its code.
	 */
	protected void checkResponseCode(int code) throws Exception {
		switch (code) {
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				throw new AuthorizationException();
			case HttpURLConnection.HTTP_FORBIDDEN:
				throw new ForbiddenException();
			default:
				Helper.checkResponseCode(code);
		}
	}

	private String appendQueryParams(String url) throws UnsupportedEncodingException {
		if (queryParams.isEmpty()) {
			return url;
		}
		StringBuilder builder = new StringBuilder(url);
		boolean first = !url.contains("?");
		for (Map.Entry<String, String> param : queryParams.entrySet()) {
			builder.append(first ? '?' : '&');
			first = false;
			builder.append(URLEncoder.encode(param.getKey(), "UTF-8"));
			builder.append('=');
			builder.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		return builder.toString();
	}
}
