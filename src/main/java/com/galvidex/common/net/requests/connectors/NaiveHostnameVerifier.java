/*
 * Verifies a host name against an SSL session by delegating to the platform's default
 * HostnameVerifier, which is read once when the class loads. getInstance lazily creates and caches
 * one shared instance.
 */
package com.galvidex.common.net.requests.connectors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class NaiveHostnameVerifier implements HostnameVerifier {
	
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	
	private static NaiveHostnameVerifier instance;
	
	public static NaiveHostnameVerifier getInstance() {
		if (instance == null) {
			instance = new NaiveHostnameVerifier();
		}
		
		return instance;
	}
	
	@Override
	public boolean verify(String s, SSLSession sslSession) {
		return PLATFORM_VERIFIER.verify(s, sslSession);
	}
	
}
