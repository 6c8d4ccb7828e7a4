/*
 * Drives a single java.net.HttpURLConnection through the Connector interface, with every method
 * delegating to the one connection that init opens. Headers, timeouts and the body must be set
 * before connect, because reading the response code makes the connection send the request. connect
 * returns the error stream when the server answered 400 and otherwise the normal input stream.
 */
package com.galvidex.common.net.requests.connectors;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class DefaultConnector implements Connector {

	private HttpURLConnection conn;
	
	@Override
	public void init(String strUrl, String requestMethod) throws Exception {
		URL url = new URL(strUrl);
		conn = (HttpURLConnection)url.openConnection();
		
		// Throws ProtocolException for a method name that HttpURLConnection does not support.
		conn.setRequestMethod(requestMethod);
	}

	@Override
	public URL getURL() throws MalformedURLException {
		return conn.getURL();
	}

	@Override
	public String getRequestMethod() {
		return conn.getRequestMethod();
	}

	@Override
	public void removeHeaders(String key) {
		// Setting a null value is how HttpURLConnection clears a request property, since it has no
		// remove call.
		conn.setRequestProperty(key, null);
	}

	@Override
	public String[] getHeaders(String key) {
		List<String> headerFields = conn.getRequestProperties().get(key);
		return headerFields.toArray(new String[headerFields.size()]);
	}

	@Override
	public void addHeader(String key, String value) {
		conn.addRequestProperty(key, value);
	}

	@Override
	public void setInput(byte[] input) throws IOException {
		// Opening the output stream sends the request over the network, so every header must
		// already be added when this runs.
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(input);
	}

	@Override
	public InputStream connect() throws Exception {
		// Reading the response code sends the request if it has not gone out yet.
		int statusCode = conn.getResponseCode();
		Helper.checkResponseCode(statusCode);
		
		// For status 400 or above, getInputStream would throw an IOException, so the error stream
		// is used; a 200 falls through to getInputStream.
		InputStream errorStream = statusCode >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : null;
		return errorStream != null ? errorStream : conn.getInputStream();
	}

	@Override
	public void setConnectionTimeout(int timeout) {
		conn.setConnectTimeout(timeout);
	}

	@Override
	public int getConnectionTimeout() {
		return conn.getConnectTimeout();
	}

	@Override
	public void setSocketTimeout(int timeout) {
		conn.setReadTimeout(timeout);
	}

	@Override
	public int getSocketTimeout() {
		return conn.getReadTimeout();
	}

}
