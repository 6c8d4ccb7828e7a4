/*
 * Checks an HTML creative returned by an ad API and hands back a web view ad for it. execute()
 * wraps the raw markup, then blocks while loadHtml runs on the main thread. That step optionally
 * injects the OMID script, creates the SmartWebViewFactory, validates the unwrapped content, loads
 * the HTML only if it is valid, and releases the auction lock on every path that completes. The
 * valid flag set there is what isReady() reports, and webView is shared between the main-thread
 * step, execute() and start().
 */
package misadex.common;

import android.text.TextUtils;

import ad.fetch2.AuctionLock;
import ad.api.AdHandle;
import ad.core.AdComponent;
import ad.core.AdTask;
import ad.webview.SmartWebViewFactory;
import ad.nativeparse.AdRequestResult;
import ad.types.AdFillStatus;
import ad.types.AdFormat;
import ads.AdResponse;
import ads.lock.OpenMeasurementSession;
import misadex.support.ThreadUtils2;
import app.misadex.log.AdLog;
import app.ad.state.PayloadState;
import app.ads.fullscreen.FullScreenAdWrapper;
import omid.OmidInjector;

public class HtmlAdChecker extends AdTask {

    protected AdResponse adData;
    protected boolean valid;
    protected AuctionLock lock;

    private final AdRequestResult adResponse;
    private SmartWebViewFactory webView;


    public HtmlAdChecker(AdResponse adData, AdRequestResult adResponse, AuctionLock lock) {
        this.adData = adData;
        this.adResponse = adResponse;
        this.lock = lock;
    }

    /**
     * Runs on the main thread. The lock is released whether or not validation passes, so a waiter
     * learns the outcome from isReady() rather than from the release itself.
     */
    private void loadHtml(String html, String adContent) {
        OpenMeasurementSession openMeasurementSession = OpenMeasurementSession.obtain(adData);
        if (openMeasurementSession != null) {
            html = OmidInjector.injectOmid(openMeasurementSession.fetchOmidJsLibrary2(), html);
            AdLog.infoLogByAdType(adData.getAdSource().getAdType(), "[CommonHtmlAdChecker] [OMID] injecting jsOmidLibrary into HTML");
        }
        webView = new SmartWebViewFactory(adResponse.isFake(), adData, adResponse.getTrackingUrls(),
                adResponse.getClickUrls());

        AdLog.infoLogByAdType(adData.getAdSource().getAdType(),
                "[CommonHtmlAdChecker] Run Simple HtmlAd Validation - without loading the Html into the WebView.");

        // Validation looks at the raw adContent, not the wrapped or OMID-injected html, so only
        // the creative itself is tested.
        valid = validateContent(adContent);
        if (valid) {
            webView.setHtml(html);
        }
        lock.release();
    }

    private void destroyWebView() {
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Two rejections: null or empty content (TextUtils.isEmpty treats both alike) and content that
     * holds the unfilled marker anywhere; both record the message on the response and mark it
     * UNFILLED.
     */
    private boolean validateContent(String adContent) {
        if (TextUtils.isEmpty(adContent)) {
            logUnfilled("Unfilled because: emptyContent");
            adData.setStatusIfNotTimedOut(AdFillStatus.UNFILLED);
            return false;
        }

        // Check unfilled pattern, if it exists, we won't show this creative
        if (adContent.contains("pinger_unfilled_ad")) {
            logUnfilled("Unfilled because: unfilled tag");
            adData.setStatusIfNotTimedOut(AdFillStatus.UNFILLED);
            return false;
        }

        return true;
    }

    private void logUnfilled(String message) {
        AdLog.errorLogByAdInfo(adData.getAdSource().getWfType(), "[CommonHtmlAdChecker] " + message);
        adData.setErrorMessage(message);
    }

    @Override
    public AdComponent execute() {
        AdLog.infoLogByAdType(adData.getAdSource().getAdType(),
                "[CommonHtmlAdChecker] Checking " + adData.getRequest().getType() + " ad");

        // The fake flag of the request result decides whether VAST is allowed, and that flag in
        // turn selects how wrapHtml wraps the content.
        adData.setVastAllowed(adResponse.isFake());
        String adContent = adResponse.getData();
        String modifiedAdContent = SmartWebViewFactory.wrapHtml(adContent, adData.isVastAllowed());

        ThreadUtils2.runOnMainBlocking(() -> loadHtml(modifiedAdContent, adContent));

        // A null webView means loadHtml never reached its construction, which is reported as a
        // general error rather than as unfilled.
        if (webView == null) {
            logUnfilled("Unable to create WebView.");
            adData.setStatusIfNotTimedOut(AdFillStatus.GENERAL_ERROR);
            return null;
        }

        // Full screen and app open ads get a full screen wrapper.
        boolean isFullScreenAd =
                (adData.getSourceConfig() == AdFormat.FULL_SCREEN
                        || adData.getSourceConfig() == AdFormat.APP_OPEN);

        // An invalid creative still yields a component here, so callers must consult isReady()
        // before using it.
        AdHandle adComponent = isFullScreenAd ? new FullScreenAdWrapper(adData, webView) : webView;

        return new PayloadState(adComponent);
    }

    @Override
    public boolean isReady() {
        return valid;
    }

    @Override
    public void start() {
        ThreadUtils2.postToMain(this::destroyWebView);
    }
}
