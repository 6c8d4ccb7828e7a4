// Stand-in for the IAB Open Measurement SDK (partner build), which measures ad viewability: it keeps the
// session state the app sets up and reports nothing anywhere. Written from the app's callers.
package com.iab.omid.library.pinger.adsession;

import java.net.URL;

/** A verification vendor's script and its parameters. */
public final class VerificationScriptResource {
    private final String vendorKey;
    private final URL resourceUrl;
    private final String verificationParameters;

    private VerificationScriptResource(String vendorKey, URL resourceUrl, String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }

    public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey, URL resourceUrl, String verificationParameters) {
        if (vendorKey == null || vendorKey.isEmpty() || resourceUrl == null || verificationParameters == null || verificationParameters.isEmpty()) {
            throw new IllegalArgumentException("Vendor key, resource URL and parameters are required");
        }
        return new VerificationScriptResource(vendorKey, resourceUrl, verificationParameters);
    }

    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(URL resourceUrl) {
        if (resourceUrl == null) {
            throw new IllegalArgumentException("Resource URL is null");
        }
        return new VerificationScriptResource(null, resourceUrl, null);
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public URL getResourceUrl() {
        return resourceUrl;
    }

    public String getVerificationParameters() {
        return verificationParameters;
    }
}
