/*
 * Shows the expanded view or the landing page of a banner or rect ad in its own activity. onCreate
 * reads the ad type and an optional url from the intent and takes the current ad and its response
 * from the shared banner or rect view. It then either moves that view's WebView into this activity
 * or builds a new WebView, whose HTML is downloaded, passed through MraidInjector and loaded on
 * the UI thread. The close button, close messages from MessageDispatcher, a back press and
 * onDestroy all run cleanUp, which collapses the ad view and stops any fullscreen video.
 * VideoChromeClient swaps the layout for HTML5 fullscreen video, and onDestroy reports how long
 * the activity was open.
 */
package com.galvidex.misadex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.galvidex.misadex.ui.AdView;
import com.galvidex.misadex.ui.AdWebViewClient;
import com.galvidex.misadex.ui.BannerAdView;
import com.galvidex.misadex.ui.RectAdView;

import misadex.support.EventTracker;

import ad.api.AdHandle;
import ad.types.AdFormat;
import ads.AdResponse;
import app.misadex.log.AdLog;
import app.messaging3.MessageDispatcher;
import app.model.PlacementOptions;
import app.model.PlaybackConfig;
import app.resources3.IdRes;
import app.resources3.LayoutIds;
import app.resources3.StyleIds;
import ad.mraid.MraidBridge;
import ad.mraid.MraidInjector;
import ad.mraid.OmidSession;
import app.messaging.MessageHandler;
import net.rentarex.DownloadRequest;
import net.rentarex.Request2;
import report.ClickInfo;
import report.ClickReportHelper;
import report.LatencyInfo;
import report.LeaveAppInfo;

import java.util.Random;

/**
 * Activity used to show the clickthrough or landing page of {@link AdFormat#BANNER} or {@link AdFormat#RECT}.
 */
public class AdExpandActivity extends Activity implements MessageHandler {

    /**
     * Set only when the ad's own WebView is attached, so cleanUp collapses that ad view; for a
     * landing page loaded from a url it stays null and nothing is collapsed.
     */
    private AdView adView;
    private AdFormat adType;
    private ImageButton closeButton;

    private AdHandle adController;
    private AdResponse adInfo;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;

    /**
     * Stays -1 until onCreate records the open time, and onDestroy sends its report only when the
     * value is above zero; for example, opened at 1000 ms and destroyed at 4500 ms reports a close
     * latency of 3500.
     */
    private long startTime = -1;
    private String url;
    /**
     * Callback WebView hands over when a page enters fullscreen; stopFullscreenVideo calls it so
     * the page leaves fullscreen.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    private VideoView fullscreenVideo;
    /**
     * True from the moment onShowCustomView finds a VideoView until stopFullscreenVideo runs;
     * cleanUp reads it to decide whether playback must be stopped.
     */
    private boolean fullscreenVideoShowing;
    /**
     * The layout that was showing before the fullscreen frame replaced it; stopFullscreenVideo
     * puts it back.
     */
    private View contentView;

    /**
     * Holds either the ad's own WebView, moved here, or one made for the url; onContentFetched
     * does nothing while it is null.
     */
    private WebView webView;

    /**
     * Reached from the close button, the close messages, a back press and onDestroy, so it can run
     * more than once for one activity.
     */
    private void cleanUp() {

        if (adView != null) {
            adView.collapse();
        }

        if (fullscreenVideoShowing) {
            stopFullscreenVideo();
        }
    }

    /**
     * Attaches the WebView from a BannerView or RectView to the AdExpandActivity
     *
     * @param adView The BannerView or RectView to attach to the AdExpandActivity
     * @return The associated WebView
     */
    private WebView attachAdWebView(AdView adView) {

        // Each failed check returns null, and onCreate then logs an error and finishes.
        if (adView == null) {
            return null;
        }

        View adWebView = adView.getCurrentAdView();
        if (adWebView == null) {
            return null;
        }

        if (!(adWebView instanceof WebView)) {
            return null;
        }

        WebView webView = (WebView) adWebView;
        // The intent carries the id of the WebView the ad view showed when it asked to expand. If
        // the ad view has since switched to another WebView, the ids differ and nothing is
        // attached. A missing extra reads as 0.
        int webViewId = getIntent().getIntExtra("web_view_id", 0);

        if (webView.getId() != webViewId) {
            return null;
        }

        // A view can have only one parent, so the WebView is removed from the ad view's layout
        // before onCreate adds it to this activity's container.
        ViewParent webViewParent = webView.getParent();
        if (webViewParent != null) {
            ViewGroup webViewParentVG = (ViewGroup) webViewParent;
            webViewParentVG.removeView(webView);
        }

        // Kept only after every check has passed, so cleanUp never collapses a view whose WebView
        // was not taken.
        this.adView = adView;

        // Both clients are replaced so that fullscreen video and page loads are handled by this
        // activity while the WebView lives here.
        webView.setWebChromeClient(new VideoChromeClient());
        webView.setWebViewClient(new SmartWebViewClient(adType, adInfo.getRequest().getType(), adInfo.getClickThroughUrl()));
        boolean mraidResize = getIntent().getBooleanExtra("mraid_resize", false);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        webView.setLayoutParams(layoutParams);

        // The page is told its new state: "resized" when the intent's mraid_resize flag is set,
        // otherwise "expanded".
        OmidSession.getInstance().setWebView(webView);
        if (mraidResize) {
            OmidSession.getInstance().fireEvent(webView, new String[]{"stateChange", "resized"});
        } else {
            OmidSession.getInstance().fireEvent(webView, new String[]{"stateChange", "expanded"});
        }

        return webView;
    }

    /**
     * Create a WebView to load an advertiser's landing page.
     *
     * @param url The landing page URL
     * @return The WebView
     */
    private WebView createUrlWebView(String url) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        Random random = new Random();

        // Built on the application context, with JavaScript on, file access off and MraidBridge
        // exposed to page scripts as "Android".
        WebView webView = new WebView(getApplicationContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SmartWebViewClient(adType, adInfo.getRequest().getType(), adInfo.getClickThroughUrl()));
        webView.setWebChromeClient(new VideoChromeClient());
        webView.addJavascriptInterface(MraidBridge.getInstance(), "Android");
        webView.getSettings().setAllowFileAccess(false);
        webView.setLayoutParams(layoutParams);
        webView.setId(random.nextInt());
        // The bar stays visible until SmartWebViewClient.onPageFinished hides it.
        progressBar.setVisibility(View.VISIBLE);

        // The page is downloaded rather than loaded by URL, so the WebView is returned empty and
        // onContentFetched fills it later with the injected HTML.
        new DownloadRequest(url).submitAsync(this::onContentFetched);

        return webView;
    }

    private void loadHtml(String html) {
        // The HTML goes in with a null base URL and a null history URL, so the page is not tied to
        // the address it was downloaded from.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Called after the landing page HTML content is downloaded. Uses MraidInjector to Mraid-ize the ad response.
     * @param request The {@link Request2} that was submitted.
     * @param message The {@link Message} that was sent.
     */
    private void onContentFetched(Request2 request, Message message) {
        // The download can finish after onCreate has given up on opening, so a missing ad response
        // or WebView drops the result.
        if (adInfo == null || webView == null) {
            return;
        }

        // The bytes are decoded with the platform's default charset before injection.
        DownloadRequest.ByteResult data = (DownloadRequest.ByteResult) message.obj;
        MraidInjector mi = new MraidInjector(this);
        String html = mi.inject(new String(data.toByteArray2()));

        // The callback may arrive off the UI thread, and WebView calls must run on it.
        runOnUiThread(() -> loadHtml(html));
    }

    View.OnClickListener closeClickListener = this::onCloseClicked;

    private void onCloseClicked(View view) {
        cleanUp();
        finish();
    }

    private void closeActivity() {
        cleanUp();
        finish();
    }

    /**
     * Runs on the UI thread for code 2063. A muted config hides the close button. A priority other
     * than -1 goes straight to setRequestedOrientation and ends the method. Otherwise a
     * non-repeatable config locks the current orientation (a device held sideways stays
     * landscape), and a repeatable one follows the sensor.
     */
    private void applyConfig(PlaybackConfig config) {
        if (closeButton != null) {
            closeButton.setVisibility(config.isMuted() ? View.GONE : View.VISIBLE);
        }

        if (config.getPriority() != -1) {
            setRequestedOrientation(config.getPriority());
            return;
        }

        if (!config.isRepeatable()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    private void registerMessages() {
        // The activity receives these codes only until onDestroy unregisters it.
        MessageDispatcher.register(this, 2037, 2063, 2059, 2060);
    }

    /**
     * Expects a video set up by onShowCustomView. The callback lets the page leave fullscreen, the
     * saved layout is restored, and the flag is cleared so cleanUp does not stop playback again.
     */
    private void stopFullscreenVideo() {
        fullscreenVideo.stopPlayback();
        customViewCallback.onCustomViewHidden();
        setContentView(contentView);
        fullscreenVideoShowing = false;
        // The dialog can still be showing if playback ended or was stopped before onPrepared
        // dismissed it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void handleMessage(Message msg) {

        // The dispatcher may call from another thread, so closing is posted to the UI thread.
        switch (msg.what) {
            case 2037:
            case 2059:
            case 2060:
                runOnUiThread(this::closeActivity);
                break;
            case 2045: {
                // The payload is a Pair whose second item holds the placement options; a non-empty
                // label is logged under the banner or LREC area and then tracked.
                Pair<?, PlacementOptions> data = (Pair<?, PlacementOptions>) msg.obj;

                PlacementOptions options = data.second;
                if (!TextUtils.isEmpty(options.getLabel())) {
                    AdLog.debugLog(adType == AdFormat.BANNER ? AdLog.LogArea.BANNER : AdLog.LogArea.LREC,
                            options.getLabel());

                    EventTracker.track(this, options.getLabel());
                }
                break;
            }
            case 2063: {
                PlaybackConfig config = (PlaybackConfig) msg.obj;
                runOnUiThread(() -> applyConfig(config));
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The base class finishes the activity; cleanUp then collapses the ad view and stops any
        // fullscreen video.
        super.onBackPressed();
        cleanUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.ad_expand);
        // Start of the interval that onDestroy reports as the close latency.
        startTime = System.currentTimeMillis();

        adType = (AdFormat) getIntent().getSerializableExtra("ad_type");

        RelativeLayout layout = findViewById(IdRes.ad_container);
        progressBar = findViewById(IdRes.progressbar);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");

        // The ad and its response come from the shared banner or rect view of this type.
        AdView lastAdView = getAdView(adType);
        if (lastAdView != null) {
            adController = lastAdView.getCurrentAd();
            adInfo = lastAdView.getCurrentAdInfo();
        }

        url = getIntent().getStringExtra("url");
        // With no ad response there is no WebView. An empty url means the ad's own WebView is
        // moved here; otherwise a new WebView loads the url.
        webView = adInfo == null ? null : TextUtils.isEmpty(url) ? attachAdWebView(lastAdView) : createUrlWebView(url);
        // Any missing piece finishes the activity before the close button and message registration
        // are set up.
        if (lastAdView == null || adInfo == null || webView == null) {
            AdLog.errorLogByAdType(adType, "Unable to open AdExpandActivity!");
            finish();
            return;
        }

        layout.addView(webView);
        closeButton = (ImageButton) View.inflate(
                new ContextThemeWrapper(this, StyleIds.MisaDexTheme),
                LayoutIds.custom_close_button, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 10, 10, 0);
        closeButton.setLayoutParams(layoutParams);
        closeButton.setOnClickListener(closeClickListener);
        // The close button is hidden when the intent's use_custom_close flag is set; its 10-pixel
        // margins place it in the top-right corner.
        closeButton.setVisibility(getIntent().getBooleanExtra("use_custom_close", false) ? View.GONE : View.VISIBLE);

        layout.addView(closeButton);

        // Registered last, so messages reach only an activity that finished setting up.
        registerMessages();
    }

    @Override
    protected void onDestroy() {
        // cleanUp runs here too, for an activity that was finished by a path that never called it.
        cleanUp();

        // Builds a click report stamped with the open time and the url, whose close latency is the
        // time the activity was open; the url is null when the ad's own WebView was shown.
        if (startTime > 0 && adInfo != null) {
            long interval = System.currentTimeMillis() - startTime;
            ClickInfo clickInfo = ClickReportHelper.createFromAdInfo(adInfo);
            clickInfo.setTimestamp(startTime);
            clickInfo.setClickUrl(url);

            LeaveAppInfo leaveAppInfo = new LeaveAppInfo();
            LatencyInfo latencyInfo = new LatencyInfo();
            latencyInfo.setClose(interval);
            leaveAppInfo.setLatency(latencyInfo);

            clickInfo.setLeaveAppInfo(leaveAppInfo);

            ClickReportHelper.sendReport(clickInfo);
        }

        if (webView != null) {
            // The chrome client is an inner class that holds this activity, so it is detached from
            // the WebView when the activity is destroyed.
            webView.setWebChromeClient(null);
        }

        super.onDestroy();

        MessageDispatcher.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time this activity resumes, the current ad is marked paused.
        if (adController != null) {
            adController.setPaused(true);
        }
    }

    /**
     * Returns the appropriate ad view, determined by the ad type.
     *
     * @param adFormat the ad format
     * @return banner or rect view
     */
    public AdView getAdView(AdFormat adFormat) {
        // Any format other than BANNER or RECT gives null, which onCreate treats as a failure.
        switch (adFormat) {
            case BANNER:
                return BannerAdView.getOrCreateView();
            case RECT:
                return RectAdView.getOrCreateView();
            default:
                return null;
        }
    }

    /**
     * Handles HTML5 fullscreen: when the page's fullscreen view is a FrameLayout whose focused
     * child is a VideoView, that frame replaces the activity's layout and the video plays; any
     * other custom view is only passed to the base class.
     */
    class VideoChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnPreparedListener {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            customViewCallback = callback;
            FrameLayout frame;

            if (view instanceof FrameLayout) {
                frame = (FrameLayout) view;
                if (frame.getFocusedChild() instanceof VideoView) {
                    fullscreenVideo = (VideoView) frame.getFocusedChild();

                    // The first child of the content root is saved so stopFullscreenVideo can
                    // restore the original layout.
                    contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                    setContentView(frame);

                    fullscreenVideo.setOnCompletionListener(this);
                    fullscreenVideo.setOnPreparedListener(this);
                    fullscreenVideo.start();
                    fullscreenVideoShowing = true;
                    // The loading dialog covers buffering until onPrepared dismisses it, and
                    // orientation is left to the user's setting while the video plays.
                    progressDialog.show();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // When playback finishes, fullscreen ends the same way a close ends it.
            stopFullscreenVideo();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            progressDialog.dismiss();
        }
    }

    /**
     * Page client for both attached and newly built WebViews, created from the ad type, the
     * request type and the click-through url.
     */
    class SmartWebViewClient extends AdWebViewClient {

        public SmartWebViewClient(AdFormat adFormat, String adNetwork, String clickThroughUrl) {
            super(adFormat, adNetwork, clickThroughUrl);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected String getSourceName() {
            return "AdExpandActivity.SmartWebViewClient";
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPageFinished(WebView webView, String url) {

            super.onPageFinished(webView, url);

            // Skipped when there is no ad response or it does not allow VAST. SMS and tel support
            // both follow the single telephony feature check, and inline video is always reported
            // as supported.
            if (adInfo != null && adInfo.isVastAllowed()) {
                // Report the device features, then fire the viewable, expanded and ready events in this order.
                boolean hasTelephony = AdExpandActivity.this.getPackageManager().
                        hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

                OmidSession.getInstance().setSmsSupported(webView, hasTelephony);
                OmidSession.getInstance().setTelSupported(webView, hasTelephony);
                OmidSession.getInstance().setInlineVideoSupported(webView, true);

                OmidSession.getInstance().fireEvent(webView, new String[]{"viewableChange", "YES"});
                OmidSession.getInstance().fireEvent(webView, new String[]{"stateChange", "expanded"});
                OmidSession.getInstance().fireEvent(webView, new String[]{"ready"});
            }

            // Hidden on every finished page, including pages that get no events.
            progressBar.setVisibility(View.GONE);
        }
    }
}
