/*
 * Checks client and server certificate chains by passing each call to the platform's default X.509
 * trust manager, found once when an instance is built.
 */
package org.jivesoftware.smack;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks certificates against the platform's default trust store.
 */
class NaiveTrustManager implements X509TrustManager {

    private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

    /**
     * Initializing the factory with a null KeyStore makes it use the platform's default trust
     * store. The first X509TrustManager it offers is returned.
     */
    private static X509TrustManager findDefaultTrustManager() {
	try {
	    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	    factory.init((KeyStore) null);
	    for (TrustManager tm : factory.getTrustManagers()) {
		if (tm instanceof X509TrustManager) {
		    return (X509TrustManager) tm;
		}
	    }
	} catch (GeneralSecurityException e) {
	    // Factory or initialization failures come out as an unchecked exception, so the failure
	    // surfaces while the field is initialized during construction.
	    throw new IllegalStateException(e);
	}
	// Reached only when the factory offers no X509TrustManager.
	throw new IllegalStateException("No default X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain,
            String authType) throws CertificateException {
	// A CertificateException from the default manager goes straight to the caller, which rejects
	// the chain.
	defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain,
	    String authType) throws CertificateException {
	defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
	return defaultTrustManager.getAcceptedIssuers();
    }
}
