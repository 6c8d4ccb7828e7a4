/*
 * Sends one HTTP request through Apache HttpClient behind the Connector interface. init must run
 * first, because it creates both the request object and the client that every other method reads.
 * Headers and the POST body are staged on the request, timeouts are written into the client's
 * parameters, and connect executes the request and hands back the response body stream. When
 * connect gets a status that Helper rejects, it drains the response and shuts the client's
 * connection manager down before rethrowing, so a failed connector cannot be reused.
 */
package com.galvidex.common.net.requests.connectors;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ApacheConnector implements Connector {
	
	/**
	 * Built by init as an HttpGet or HttpPost; every header and body method works on it directly.
	 */
	private HttpUriRequest request;
	/**
	 * Chosen by init from the URL scheme; the timeout setters and getters read its parameters, so
	 * they need init to have run.
	 */
	private HttpClient client;
	
	@Override
	public void init(String url, String requestMethod) throws Exception {
		// Only the two Connector constants are accepted; any other method, such as "PUT", fails
		// before a client is created.
		if (requestMethod.equals(Connector.REQUEST_METHOD_GET)) {
			request = new HttpGet(url);
		} else if (requestMethod.equals(Connector.REQUEST_METHOD_POST)) {
			request = new HttpPost(url);
		} else {
			throw new IllegalArgumentException("Unhandled request method: " + requestMethod); 
		}
		
		// An https URL gets a client with an explicit scheme registry and a thread-safe connection
		// manager, while any other scheme gets a default client.
		if (request.getURI().getScheme().equals("https")) {
			HttpParams params = new BasicHttpParams();
			
			// HTTP/1.1 and a UTF-8 content charset are set on the same params object that the
			// client is given, so later timeout calls change these params too.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "utf-8");
			
			SchemeRegistry registry = new SchemeRegistry();
		    // Port 443 is used for https and port 80 for http whenever the URL does not name its
		    // own port.
		    registry.register(
		            new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		    registry.register(
		    		new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		    ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
		    
			client = new DefaultHttpClient(manager, params); 
		} else {
			client = new DefaultHttpClient();
		}
	}

	@Override
	public URL getURL() throws MalformedURLException {
		return request.getURI().toURL();
	}
	
	@Override
	public String getRequestMethod() {
		return request.getMethod();
	}

	@Override
	public void removeHeaders(String key) {
		request.removeHeaders(key);
	}

	@Override
	public String[] getHeaders(String key) {
		// Returns one value for each header with this name, in the order they are held on the
		// request, for example two Accept headers give a two-element array.
		Header headers[] = request.getHeaders(key);
		String ret[] = new String[headers.length];
		
		for (int i = 0; i < headers.length; i++) {
			ret[i] = headers[i].getValue();
		}
		
		return ret;
	}

	@Override
	public void addHeader(String key, String value) {
		Header header = new BasicHeader(key, value);
		request.addHeader(header);
	}

	@Override
	public void setInput(byte[] input) {
		// Only valid when init was called with POST, because a GET request cannot be cast to
		// HttpPost.
		HttpPost post = (HttpPost)request;
		ByteArrayEntity entity = new ByteArrayEntity(input);
		post.setEntity(entity);
	}

	@Override
	public InputStream connect() throws Exception {
		HttpResponse response = client.execute(request);
		int statusCode = response.getStatusLine().getStatusCode();
		try {
			// Only status 200 and 400 pass; for 400 the caller still receives the response body to
			// read.
			Helper.checkResponseCode(statusCode);
		} catch (Exception e) {
			// The entity is drained so its connection is released before the manager is shut down.
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			client.getConnectionManager().shutdown();
			throw e;
		}
		
		return response.getEntity().getContent();
	}

	@Override
	public void setConnectionTimeout(int timeout) {
		// Changes the client's shared parameters, so the value affects every later execute on this
		// client.
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
	}

	@Override
	public int getConnectionTimeout() {
		return HttpConnectionParams.getConnectionTimeout(client.getParams());
	}

	@Override
	public void setSocketTimeout(int timeout) {
		HttpParams params = client.getParams();
		HttpConnectionParams.setSoTimeout(params, timeout);
	}

	@Override
	public int getSocketTimeout() {
		return HttpConnectionParams.getSoTimeout(client.getParams());
	}

}
