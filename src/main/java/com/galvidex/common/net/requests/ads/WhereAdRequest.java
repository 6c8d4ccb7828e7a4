/*
 * Fetches an HTML ad from a fixed ad server over GET and returns its text in a Response on
 * msg.obj, together with the WhereAd it was requested for. The publisher id is a static shared by
 * all requests and is copied into the query parameters when each request is built.
 * setDefaultPublisherId must therefore be called before any request is constructed.
 */
package com.galvidex.common.net.requests.ads;

import android.os.Message;

import com.galvidex.common.ads.WhereAd;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.HttpRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.util.IOHelper;

import java.io.IOException;
import java.io.InputStream;

public class WhereAdRequest extends HttpRequest {
	public class Response extends Request.Response {
		private String content;

		public Response(String content) {
			this.content = content;
		}

		public String getContent() {
			return content;
		}

		/**
		 * Returns the enclosing request's ad, which this inner non-static class can reach
		 * directly.
		 */
		public WhereAd getAd() {
			return ad;
		}
	}

	private static final String URL = "http://ad.where.com/jin/spotlight/ads";
	private static final String API_VERSION = "2.3";
	private static final String PLATFORM_ID = "53";
	private static final String FORMAT = "html";
	private static final String WHERE_ADS_ERROR = "<!-- WHERE Ads Error:";

	private static String defaultPublisherId;

	private WhereAd ad;

	public WhereAdRequest(WhereAd ad, String location, String socialNetworkId, int width, int height) {
		super(1031);
		this.ad = ad;
		getQueryParameters().put("v", API_VERSION);
		getQueryParameters().put("platformid", PLATFORM_ID);
		getQueryParameters().put("pubid", defaultPublisherId);
		getQueryParameters().put("format", FORMAT);
		getQueryParameters().put("zip", location);
		getQueryParameters().put("profileid", socialNetworkId);
		getQueryParameters().put("width", Integer.toString(width));
		getQueryParameters().put("height", Integer.toString(height));
	}

	@Override
	protected String getUrl() {
		return URL;
	}

	@Override
	protected String getRequestMethod() {
		return "GET";
	}

	@Override
	protected void handleData(InputStream s, Message msg) throws HandleException {
		try {
			byte[] buffer = IOHelper.readFully(s);
			// The bytes are decoded with the platform default charset.
			String result = new String(buffer);
			// A body that starts with the error comment marker is turned into a HandleException
			// carrying the whole text, so no Response is stored.
			if (result.startsWith(WHERE_ADS_ERROR)) {
				throw new HandleException(result);
			}
			msg.obj = new Response(result);
		} catch (IOException e) {
			throw new HandleException(e);
		}
	}

	public static void setDefaultPublisherId(String defaultPublisherId) {
		WhereAdRequest.defaultPublisherId = defaultPublisherId;
	}
}
