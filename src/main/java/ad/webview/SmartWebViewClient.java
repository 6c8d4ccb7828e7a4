/*
 * Drives an ad web view's page events. On the first page finish it pushes MRAID state and events
 * into OmidSession when the ad uses MRAID. On every page finish for a completed ad it starts an
 * Open Measurement session on the view. A navigation that follows a touch counts as a click and
 * fires click tracking. SSL errors are written to the ad's error message before the default
 * handling runs.
 */
package ad.webview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.ui.AdWebViewClient;
import com.galvidex.misadex.ui.webview.SmartWebView;

import misadex.support.AdLogger;
import misadex.support.EventTracker;

import ads.AdResponse;
import ads.lock.OpenMeasurementSession;

import ad.types.AdFormat;
import ad.types.AdNetworkType;

import app.misadex.log.AdLog;
import app.messaging3.MessageDispatcher;

import java.util.List;

import ad.mraid.OmidSession;

public class SmartWebViewClient extends AdWebViewClient {
    private final AdResponse ad;
    private final boolean mraid;
    /**
     * Passed to EventTracker as the "click" tracker list on each handled click.
     */
    private final List<String> trackingUrls;

    public SmartWebViewClient(boolean mraid, AdResponse ad, List<String> trackingUrls) {
        super(ad.getSourceConfig(), ad.getRequest().getType(), ad.getClickThroughUrl());
        this.ad = ad;
        this.mraid = mraid;
        this.trackingUrls = trackingUrls;
    }

    @Override
    protected String getSourceName() {
        return "SmartWebViewClient";
    }

    /**
     * Set by the first onPageFinished. Later page finishes skip the MRAID setup, and later page
     * starts skip the "Starting to load" log.
     */
    private boolean adLoadFinished;

    @Override
    public void onPageFinished(WebView view, String url) {
        AdLogger.logAlways("[WebView] [OMID] onPageFinished url = " + url + " adNetwork = " + ad.getRequest());

        AdLog.infoLogByAdType(ad.getAdSource().getAdType(), "[SmartWebViewClient] onPageFinished() URL=" + url);

        super.onPageFinished(view, url);

        if(!adLoadFinished) {
            AdLog.infoLogByAdType(ad.getAdSource().getAdType(), "[SmartWebViewClient] onPageFinished() Finished ad loading");
            if (mraid) {
                // The single telephony check sets both the telephony and the SMS support flags.
                boolean supportsTelephony = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

                // The numeric view id is passed as a string.
                OmidSession.getInstance().setAdViewId(view, "" + view.getId());
                OmidSession.getInstance().setSupportsTelephony(view, supportsTelephony);
                OmidSession.getInstance().setSupportsSms(view, supportsTelephony);
                OmidSession.getInstance().setOnScreen(view, true);
                // All properties are set before any event, and "ready" goes last, since in MRAID
                // "ready" tells the ad the container state can now be read.
                OmidSession.getInstance().fireEvent(view, "viewableChange", "YES");
                OmidSession.getInstance().fireEvent(view, "stateChange", "default");
                OmidSession.getInstance().fireEvent(view, "ready");
            }
            adLoadFinished = true;
        }

        // Checked on every page finish, not only the first. The session is registered, started,
        // given a load event and an impression only when createHtmlAdSession2 returns true, and is
        // then stored back on the ad.
        if (ad.isCompleted()) {
            OpenMeasurementSession omidSession = ad.getAdEvents();
            if (omidSession != null) {
                boolean initAdVerification = omidSession.createHtmlAdSession2(view);
                if (initAdVerification) {
                    omidSession.registerAdView2(view);
                    omidSession.startAdSession();
                    omidSession.registerAdLoadEvent2();
                    omidSession.registerImpression2();
                    ad.setAdEvents(omidSession);
                }
            } else {
                // Reached when the completed ad has no measurement session object.
                AdLog.errorLogByAdType(ad.getAdSource().getAdType(), "[SmartWebViewClient] onPageFinished [OMID] OM SDK failed to initialize");
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AdLogger.logAlways("[WebView] onPageStarted url = " + url + " adNetwork = " + ad.getRequest());

        super.onPageStarted(view, url, favicon);

        if(!adLoadFinished) {
            AdLog.infoLogByAdType(ad.getAdSource().getAdType(), "[SmartWebViewClient] onPageStarted() Starting to load ad");
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The description is stored on the ad before the superclass decides how to handle the
        // error, so describeError already reflects this SSL error.
        String sslError = super.describeSslError(error);
        AdLogger.logAlways("[WebView] onReceivedSslError = " + sslError);

        ad.setErrorMessage("SSL error = " + sslError);

        AdLog.debugLogByAdType(ad.getAdSource().getAdType(), "[SmartWebViewClient] onReceivedSslError() info field set to: " + ad.describeError());

        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        AdLog.infoLogByAdType(ad.getAdSource().getAdType(), "[SmartWebViewClient] shouldInterceptRequest() URL=" + request.getUrl().toString());

        // Only for completed ads, the request URL's "msg" query parameter is logged. Opaque URIs
        // make getQueryParameter throw UnsupportedOperationException, which is swallowed, and the
        // request always goes on to the superclass.
        if (ad.isCompleted()) {
            final Uri parsedUrl = Uri.parse(request.getUrl().toString());
            try {
                final String message = parsedUrl != null ? parsedUrl.getQueryParameter("msg") : null;
                if (message != null) {
                    AdLog.debugLogWithSplit(AdLog.LogArea.BASIC, "[SmartWebViewClient] shouldInterceptRequest() [OMID Event/Signal] " + message);
                }
            } catch (UnsupportedOperationException | NullPointerException ignore) {
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        AdLogger.logAlways("[WebView] shouldOverrideUrlLoading url = " + request.getUrl().toString());

        // The cast requires the view to be a SmartWebView and throws ClassCastException otherwise.
        SmartWebView webView = (SmartWebView) view;
        AdLog.debugLogByAdType(ad.getAdSource().getAdType(), "[SmartWebViewClient] shouldOverrideUrlLoading() redirect URL=" + request.getUrl().toString() + " isWebViewClicked = " + webView.isTouchEnded());

        // Only navigations that follow a touch on the web view are handled
        if (webView.isTouchEnded()) {
            // Clearing the touch makes only one navigation per touch count as a click.
            webView.resetTouch();

            // The ended flag is used up once: it is cleared and false is returned, so the web view
            // loads the URL itself.
            if (ad.isEnded()) {
                ad.setEnded(false);
                return false;
            } else {
                handleClick(request);
                // True stops the web view from loading the URL; the click is reported through
                // trackers.
                return true;
            }
        }

        // Navigations with no touch also return true, so the web view does not load them.
        return true;
    }

    private void handleClick(WebResourceRequest request) {
        if (ad.getRequest() == AdNetworkType.InMobi && ad.getSourceConfig() == AdFormat.BANNER) {
            MessageDispatcher.sendMessage(2107, ad.getSourceConfig());
        }

        EventTracker.trackEvent(ad.getSourceConfig(), "click", trackingUrls, ad);
        // trackClick receives the URL the page tried to open.
        EventTracker.trackClick(ad, request.getUrl().toString());
    }

    private Context getContext() {
        return AdManager.getConfig().getContext();
    }
}
