/*
 * Base WebView client for ad views that turns WebView failure callbacks into log lines tagged with
 * the ad network, ad type and creative ID passed to its constructor, plus a source name each
 * subclass supplies through getSourceName. HTTP, Safe Browsing and SSL callbacks are only logged
 * and then handed to the base class. When the renderer process dies, it detaches and destroys the
 * affected WebView, dispatches a message carrying the ad type, and reports the crash as handled.
 */
package com.galvidex.misadex.ui;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvidex.misadex.managers.AdManager;

import app.misadex.log.AdLog;

import misadex.support.AdLogger;

import ad.types.AdFormat;

import app.messaging3.MessageDispatcher;

public abstract class AdWebViewClient extends WebViewClient {

    /**
     * Any of the three fields may be null, and each log message drops the matching label when it
     * is.
     */
    private AdFormat adType;
    private String adNetwork;
    private String creativeId;
    /**
     * Returns a suffix with a leading space so it can be appended directly, or an empty string
     * when there is no ad config or no current WebView package is found.
     */
    private String webViewVersion() {
        PackageInfo webViewInfo = AdManager.getConfig() != null ? androidx.webkit.WebViewCompat.getCurrentWebViewPackage(AdManager.getConfig().getContext()) : null;
        return webViewInfo != null ? (" WebView version: " + webViewInfo.versionName) : "";
    }

    public AdWebViewClient(AdFormat aType, String aNetwork, String aId) {
        super();
        adType = aType;
        adNetwork = aNetwork;
        creativeId = aId;
    }

    protected abstract String getSourceName();

    /**
     * Subclasses may override this; a null error gives " error: unknown", otherwise the primary
     * error code followed by the URL.
     */
    protected String describeSslError(SslError error) {
        return " error: " + (error == null ? "unknown" : error.getPrimaryError() + " on URL: " + error.getUrl());
    }

    @Override
    public boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {
        final boolean crashed = detail.didCrash();
        // With no network and no ad type this reduces to " from: <source> renderProcessDidCrash:
        // <flag>" plus the optional version suffix.
        final String crashDetails = (adNetwork == null ? "" : ("adNetwork: " + adNetwork)) +
                (this.adType != null ? (" adType: " + this.adType) : "") +
                " from: " + getSourceName() +
                " renderProcessDidCrash: " + crashed + webViewVersion();
        AdLog.errorLogByAdType(adType, "[WebView] onRenderProcessGone " + crashDetails);
        if (view != null) {
            ViewParent parentView = view.getParent();

            // The view is detached before destroy so the dead renderer's view is not left in the
            // layout; a parent that is not a ViewGroup is skipped, but the view is still
            // destroyed.
            if (parentView instanceof ViewGroup) {
                ((ViewGroup) parentView).removeView(view);
                AdLog.errorLogByAdType(adType, "[WebView] onRenderProcessGone view removed from parent!");
            }
            view.destroy();
            AdLog.errorLogByAdType(adType, "[WebView] onRenderProcessGone view destroyed!");
        }
        // The ad type is the message payload, so nothing is sent without one.
        if (this.adType != null)
        {
            MessageDispatcher.sendMessage(2107, this.adType);
        }

        return true; // The app is still alive
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Uri url = request != null ? request.getUrl() : null;
        AdLogger.logAlways("[WebView] onReceivedHttpError errorResponse=" + errorResponse + " request=" + url);
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        Uri url = request != null ? request.getUrl() : null;
        AdLogger.logAlways("[WebView] onSafeBrowsingHit threatType=" + threatType + " request=" + url);
        super.onSafeBrowsingHit(view, request, threatType, callback);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        AdLog.errorLogByAdType(adType, "[SslErrorHandlerWebViewClient] onReceivedSslError() error = " + error);

        AdLogger.logAlways("[WebView]SslErrorHandlerWebViewClient ReceivedSslError " +
                (((adNetwork == null) ? "" : "adNetwork: " + adNetwork) +
                ((adType == null) ? "" : " adType: " + adType) +
                ((creativeId != null) ? " creativeID: " + creativeId : "")) +
                " from: " + getSourceName() + describeSslError(error));

        // This override only adds logging, and the base class makes the decision on the SSL error.
        super.onReceivedSslError(view, handler, error);
    }
}
