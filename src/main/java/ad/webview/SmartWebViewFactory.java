/*
 * Builds configured SmartWebViews for HTML ads. The static create path detects MRAID from the
 * markup, wraps the HTML and builds the view in one call. Used as an AdHandle, an instance builds
 * its view lazily from HTML given through setHtml, fires impression trackers when the view is
 * resumed, and destroy tears the view down so getView builds a fresh one.
 */
package ad.webview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.ui.webview.SmartWebView;

import ad.api.AdHandle;
import ad.types.AdDimensions;
import ad.types.AdFormat;

import misadex.support.AdUtils;
import misadex.support.DeviceUtils2;
import misadex.support.EventTracker;

import ads.AdResponse;

import app.misadex.log.AdLog;

import java.util.List;

import ad.mraid.MraidBridge;
import ad.mraid.MraidInjector;
import ad.mraid.OmidSession;

public class SmartWebViewFactory implements AdHandle {
    private final AdResponse ad;
    private final boolean mraid;
    /**
     * Impression trackers are fired from setPaused; click trackers go to the web view client.
     */
    private final List<String> impressionTrackers, clickTrackers;
    /**
     * Stays null until setHtml; a view built before that loads no content.
     */
    private String html = null;
    private SmartWebView webView;

    public SmartWebViewFactory(boolean mraid, AdResponse ad, List<String> impressionTrackers, List<String> clickTrackers) {
        this.mraid = mraid;
        this.ad = ad;
        this.impressionTrackers = impressionTrackers;
        this.clickTrackers = clickTrackers;
    }

    /**
     * Inject basic HTML content
     */
    public static String wrapHtml(String html, boolean mraid) {
        // Plain HTML is placed in a fixed page whose viewport blocks zoom and whose body has no
        // margin; the first %s receives an empty string and the second receives the ad markup.
        // MRAID markup is handed to MraidInjector instead.
        return !mraid
                ? String.format("<html><head>" +
                "<meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;'>" +
                "<style>body { margin:0; padding:0; }</style>" +
                "<body>%s%s</body></head></html>", "", html)
                : new MraidInjector(AdManager.getConfig().getContext()).inject(html);
    }

    public static SmartWebView create(String html, AdResponse ad, List<String> trackingUrls) {
        // A plain substring check, so any markup naming "mraid.js", for example in a script src,
        // turns MRAID on. html must not be null.
        final boolean mraid = html.contains("mraid.js");

        html = wrapHtml(html, mraid);
        return createWebView(html, mraid, ad, trackingUrls);
    }

    /**
     * Add ad viewer.
     */
    private static SmartWebView createWebView(String html, boolean mraid, AdResponse ad, List<String> trackingUrls) {
        AdLog.debugLog(AdLog.LogArea.BASIC, "[WebView][SmartWebViewFactory] Creating SmartWebView with app context");
        Context context = AdManager.getConfig().getContext();

        SmartWebView wv = new SmartWebView(context);
        wv.setTag("HTML_AD_VIEW");
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The client gets the same MRAID flag and the tracker list passed to this method.
        wv.setWebViewClient(new SmartWebViewClient(mraid, ad, trackingUrls));
        wv.setHorizontalScrollbarOverlay(false);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(false);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // JavaScript stays on for the ad's scripts, while file and content access are both turned
        // off.
        wv.getSettings().setAllowFileAccess(false);
        wv.getSettings().setAllowContentAccess(false);

        // With the second argument true, the bound renderer priority is dropped while the view is
        // not visible.
        wv.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);

        if (mraid) {
            AdLog.debugLog(AdLog.LogArea.BASIC, "[WebView][SmartWebViewFactory] Load Mraid Javascript.");
            // Exposes the MRAID bridge to page scripts as the "Android" object.
            wv.addJavascriptInterface(MraidBridge.getInstance(), "Android");

            AdLog.debugLog(AdLog.LogArea.BASIC, "[WebView][SmartWebViewFactory] Configuring mRaid resize properties");
            Rect adRect = DeviceUtils2.getAdContentRect(context);
            final int width = DeviceUtils2.getSmallerScreenDimension();
            // Banners use the super banner height and any other format uses the LREC height,
            // converted from dp to px.
            final int height = DeviceUtils2.dpToPx((ad.getSourceConfig() == AdFormat.BANNER) ? AdDimensions.superBannerAdHeight : AdDimensions.lrecAdHeight);
            // The ad is placed at x 0 against the bottom of the content rect; for example, a rect
            // 1800 px tall with a 250 px ad gives y = 1550. Its width is the smaller screen
            // dimension.
            OmidSession.getInstance().setDefaultPosition(wv, 0, adRect.height() - height, width, height);
            OmidSession.getInstance().setCurrentPosition(wv, 0, adRect.height() - height, width, height);
            OmidSession.getInstance().setScreenSize(wv, adRect.width(), adRect.height());
            OmidSession.getInstance().setMaxSize(wv, adRect.width(), adRect.height());
        }

        if (html != null) {
            AdLog.debugLog(AdLog.LogArea.BASIC, "[WebView][SmartWebViewFactory] Load Html Content.");
            // No base URL is given, and the content is loaded as UTF-8 text/html.
            wv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
        return wv;
    }

    /**
     * Synchronized, so concurrent getView calls build at most one view. If building throws, null
     * is returned and the next call tries again.
     */
    private synchronized SmartWebView getOrCreateWebView() {
        if (webView == null) {
            try {
                webView = SmartWebViewFactory.createWebView(html, mraid, ad, clickTrackers);
            } catch (Exception e) {
                AdLog.errorLogByAdType(ad.getAdSource().getAdType(), "[WebView][SmartWebViewFactory] Error Creating WebView = " + e);
            }
        }

        return webView;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public void destroy() {
        // The view is paused, cleared and destroyed, and the reference is dropped, so a later
        // getView builds a new view.
        if (webView != null) {
            AdLog.debugLog(AdLog.LogArea.BASIC, "[WebView][SmartWebViewFactory] Destroy WebView.");
            webView.onPause();
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
            // The ad is made clickable again once its view is gone.
            ad.setClickable(true);
        }
    }

    @Override
    public void setPaused(boolean paused) {
        // Does nothing before the view is built or after destroy. true resumes the view and fires
        // impression trackers on every such call; false pauses it.
        if (webView != null) {
            if (paused) { //unpause
                webView.onResume();

                //track impression
                EventTracker.trackEvent(ad.getSourceConfig(), "impression", impressionTrackers, ad);
            } else { //pause
                webView.onPause();
            }
        }
    }

    public void setHtml(String html) {
        // Only affects the next build; a view that already exists keeps its content.
        this.html = html;
    }

    @Override
    public View getView() {
        return getOrCreateWebView();
    }

    @Override
    public AdResponse getAdObject() {
        return ad;
    }

    @Override
    public boolean isInvalid() {
        return AdUtils.isAdExpired(ad);
    }
}
