// Stand-in for the IAB Open Measurement SDK (partner build), which measures ad viewability: it keeps the
// session state the app sets up and reports nothing anywhere. Written from the app's callers.
package com.iab.omid.library.pinger.adsession;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Where the measured ad lives: a web view (HTML ads) or native views with verification scripts. */
public final class AdSessionContext {
    private final Partner partner;
    private final WebView webView;
    private final String omidJsScriptContent;
    private final List<VerificationScriptResource> verificationScriptResources;

    private AdSessionContext(Partner partner, WebView webView, String omidJsScriptContent, List<VerificationScriptResource> resources) {
        this.partner = partner;
        this.webView = webView;
        this.omidJsScriptContent = omidJsScriptContent;
        this.verificationScriptResources = resources;
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl, String customReferenceData) {
        if (partner == null || webView == null) {
            throw new IllegalArgumentException("Partner and WebView are required");
        }
        return new AdSessionContext(partner, webView, null, Collections.<VerificationScriptResource>emptyList());
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent, List<VerificationScriptResource> verificationScriptResources, String contentUrl, String customReferenceData) {
        if (partner == null || omidJsScriptContent == null || verificationScriptResources == null) {
            throw new IllegalArgumentException("Partner, OM SDK JS script content and verification script resources are required");
        }
        return new AdSessionContext(partner, null, omidJsScriptContent, new ArrayList<>(verificationScriptResources));
    }

    public Partner getPartner() {
        return partner;
    }

    public WebView getWebView() {
        return webView;
    }

    public List<VerificationScriptResource> getVerificationScriptResources() {
        return Collections.unmodifiableList(verificationScriptResources);
    }
}
