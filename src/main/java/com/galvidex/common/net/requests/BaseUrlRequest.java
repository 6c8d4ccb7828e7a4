package com.galvidex.common.net.requests;

import app.resources.BoolRes;

import com.galvidex.common.app.PingerApplication;

/**
 * Builds the request url from the scheme, the connection
 * manager's host and the path of the request.
 *
 */
public abstract class BaseUrlRequest extends SecureJSONRequest {

	/**
	 * Set by BatchRequest2.addRequests when this request joins a batch.
	 */
	private BatchRequest2 batch;
	protected String path;

	protected BaseUrlRequest(int requestType, String path) {
		super(requestType);
		this.path = path;
	}

	@Override
	protected String getUrl() {
		return resolveScheme() + "://" + connectionManager.getHost() + getPath();
	}

	protected abstract String getScheme();

	/**
	 * Returns the scheme of {@link #getScheme()}, with http turned into https
	 * when the force_https flag is set.
	 *
	 */
	protected final String resolveScheme() {
		String scheme = getScheme();
		// Only the exact lowercase "http" is upgraded; "https" and other schemes pass through
		// unchanged.
		if ("http".equals(scheme) &&
				PingerApplication.getInstance().getApplicationContext().getResources().getBoolean(BoolRes.force_https)) {
			scheme = "https";
		}
		return scheme;
	}

	protected String getPath() {
		return path;
	}

	public void setBatch(BatchRequest2 batch) {
		this.batch = batch;
	}
}
