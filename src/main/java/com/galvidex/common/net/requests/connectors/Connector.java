/*
 * Describes one HTTP exchange in the order init, then optional headers, body and timeouts, then
 * connect, which returns the response body. Both the Apache-based and the HttpURLConnection-based
 * connectors implement it.
 */
package com.galvidex.common.net.requests.connectors;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public interface Connector {
	
	public static final String REQUEST_METHOD_GET = "GET";
	public static final String REQUEST_METHOD_POST = "POST";
	
	/**
	 * Implementations accept only REQUEST_METHOD_GET or REQUEST_METHOD_POST, and every other
	 * method assumes this has already been called.
	 */
	public void init(final String url, final String requestMethod) throws Exception;
	
	public URL getURL() throws MalformedURLException;
	public String getRequestMethod();
	
	public void removeHeaders(final String key);
	public String[] getHeaders(final String key);
	public void addHeader(final String key, final String value);
	
	public void setInput(final byte[] input) throws IOException;
	/**
	 * Only a status accepted by Helper.checkResponseCode returns a stream; any other status ends
	 * in an exception.
	 */
	public InputStream connect() throws Exception;
	
	public void setConnectionTimeout(final int timeout);
	public int getConnectionTimeout();
	
	public void setSocketTimeout(final int timeout);
	public int getSocketTimeout();
}
