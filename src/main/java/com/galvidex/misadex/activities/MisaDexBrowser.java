/*
 * Shows an ad's click-through URL in a WebView, records what happens after the click, and sends
 * one click report when the screen is destroyed. onCreate reads the intent extras, stamps the
 * entry time on the AdInfo and first passes the URL to
 * CustomWebViewClient.shouldOverrideUrlLoading, loading it in the WebView only when that returns
 * false. While the page runs, CustomWebViewClient writes landing time, final URL, errors and
 * leave-app destination into the shared adInfo, and VideoChromeClient swaps the content view to a
 * full-screen VideoView. onDestroy turns the collected adInfo fields into an AdReport with
 * latency, error and leave-app details and sends it.
 */
package com.galvidex.misadex.activities;

import tracking.ActivityTracker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.galvidex.misadex.fetcher.reporting.ad.AdReportEncoder;
import com.galvidex.misadex.ui.AdWebViewClient;
import com.galvidex.misadex.ui.webview.SmartWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import util.IntentHelper;

import model.AdInfo;

import waterfall.WaterfallId;

import resources.LayoutRes;
import app.resources3.IdRes;

import reporting.AdReport;
import reporting.AdReports;
import reporting.LandingError;
import reporting.LatencyInfo;
import reporting.LeaveAppInfo;

import ad.types.AdFormat;

import banner.BannersProvider;

import config.Config;

import session.Session;

import debug.Preconditions;

import logging.Logger;
import logging.Logger.LogTag;

/**
 * In-app browser that opens ad click-through URLs and reports landing metrics.
 */
public class MisaDexBrowser extends Activity {

    private SmartWebView webView;
    private ProgressBar progressBar;
    private RelativeLayout rootLayout;

    private String url;
    private AdInfo adInfo;
    private String bannerId;
    private WaterfallId waterfallId;
    private AdFormat adType;
    private boolean isExpanded;
    private boolean isVideo;
    /**
     * Defaults to true from the intent; when false adInfo is never loaded, so every adInfo access
     * in this class is guarded by this flag or a null check.
     */
    private boolean sendReportClick;

    /**
     * Non-null only while a full-screen page video is showing; the back key and closeVideo test it
     * to decide whether a video is open.
     */
    private VideoView videoView;
    /**
     * Set in onShowCustomView and notified in closeVideo, which relies on it being set whenever
     * videoView is set.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    private void setProgressVisible(final boolean isVisible) {
        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the full-screen video, tells the WebChromeClient the custom view is gone and puts
     * rootLayout back as the content view; with no open video it only logs, so onDestroy can call
     * it unconditionally.
     */
    private void closeVideo() {
        Logger.getInstance().i(LogTag.BASIC, "[MisaDexBrowser] [VideoFinished]");
        if (videoView == null) {
            return;
        }
        videoView.stopPlayback();
        customViewCallback.onCustomViewHidden();
        setProgressVisible(false);
        // Clearing it makes the next back press walk web history again instead of closing a video.
        videoView = null;
        setContentView(rootLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.misadex_browser);

        // With no extra the click is reported, and the AdInfo extra is then required because it is
        // dereferenced right away.
        sendReportClick = getIntent().getBooleanExtra("send_report_click", true);
        if (sendReportClick) {
            adInfo = (AdInfo) getIntent().getSerializableExtra("ad_info");
            // This entry time is the base for both landing latency and total latency in onDestroy.
            adInfo.setEnterMisaDexBrowser(System.currentTimeMillis());
        }

        if (getIntent().hasExtra("ad_type")) {
            // The ad type arrives as a string and is parsed to AdFormat; without the extra adType
            // stays null and onDestroy passes a null format value to the report.
            String adTypeStr = (String) getIntent().getSerializableExtra("ad_type");
            adType = AdFormat.parseAdType(adTypeStr);
        }

        if (getIntent().hasExtra("waterfall_id")) {
            waterfallId = (WaterfallId) getIntent().getSerializableExtra("waterfall_id");
        } else {
            Logger.getInstance().w(adType, "[MisaDexBrowser] No waterfallID in intent, using UNKNOWN_WATERFALL_ID");
            waterfallId = WaterfallId.UNKNOWN_WATERFALL_ID;
        }

        isExpanded = getIntent().getBooleanExtra("expanded", false);
        isVideo = getIntent().getBooleanExtra("is_video", false);

        rootLayout = (RelativeLayout) findViewById(IdRes.main);
        progressBar = (ProgressBar) findViewById(IdRes.progressbar);

        url = getIntent().getStringExtra("url");
        // adNetwork is null when click reporting is off, since adInfo is not loaded then.
        String adNetwork = adInfo == null ? null : adInfo.getAdn();

        final AdWebViewClient adWebViewClient = new CustomWebViewClient(adType, adNetwork);

        webView = (SmartWebView) findViewById(IdRes.browser);
        webView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Boolean safeBrowsingEnabled = webView.getSettings().getSafeBrowsingEnabled();
            Logger.getInstance().i(LogTag.BASIC, "[MisaDexBrowser] SafeBrowsingEnabled = " + safeBrowsingEnabled);
        }

        //noinspection deprecation
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebViewClient(adWebViewClient);
        webView.setWebChromeClient(new VideoChromeClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Routes the click URL through the same logic as in-page navigation, with a null view:
        // links that start another activity finish this screen, and only a false result loads the
        // URL here.
        final boolean overrideUrl = adWebViewClient.shouldOverrideUrlLoading(null, url);

        if (!overrideUrl) {
            webView.loadUrl(url);
        }

        if (adType == AdFormat.BANNER) {
            // A banner click gets a fresh id from BannersProvider, sent as the tracking id in
            // onDestroy.
            bannerId = BannersProvider.newId();
        }
    }

    @Override
    protected void onDestroy() {
        // Marks the tracker inactive; onResume sets it active again.
        ActivityTracker.setActive(false);

        // Only clicks on non-expanded ads, or on video ads, are reported, and only when reporting
        // is on.
        if (sendReportClick && (!isExpanded || isVideo)) {
            // Report the click together with landing timing and error details.
            final Intent intent = getIntent();

            long landingLatency = 0;
            // getLandingLatency holds the timestamp of the first finished page, or 0 if none; e.g.
            // entry at 1000 ms and landing at 1800 ms give 800 ms, while no landing keeps 0.
            if (adInfo.getLandingLatency() > 0) {
                landingLatency = adInfo.getLandingLatency() - adInfo.getEnterMisaDexBrowser();
            }

            Integer errorCode = null;
            if (adInfo.getLandingErrorCode() != null) {
                errorCode = adInfo.getLandingErrorCode();
            }

            // Total latency runs from entry until this destroy, so it includes time spent reading
            // the page.
            final long totalLatency = System.currentTimeMillis() - adInfo.getEnterMisaDexBrowser();
            final String errorDomain = adInfo.getLandingErrorDomain();
            final String errorString = adInfo.getLandingErrorStr();
            final boolean didLeaveApp = adInfo.isLeaveApp();
            // A missing tier is sent as an empty string.
            final String tier = intent.hasExtra("tier") ? intent.getStringExtra("tier") : "";

            final AdReport adReport = AdReports.create(
                    waterfallId,
                    adInfo.getAdId(),
                    adInfo.getAdn(),
                    intent.getStringExtra("track_id"),
                    tier,
                    adType == null ? null : adType.getValue());
            adReport.setEnterTime(adInfo.getEnterMisaDexBrowser());
            adReport.setUrl(url);
            adReport.setFinalUrl(adInfo.getFinalUrl());
            adReport.setLeaveApp(didLeaveApp);
            adReport.setLandingDisplayed(adInfo.isLandingDisplayed());

            final LeaveAppInfo leaveAppInfo = new LeaveAppInfo();
            leaveAppInfo.setDestination(adInfo.getLeaveAppDestination());

            // The latency block is attached only if at least one value is positive, so a report
            // with no timing omits it.
            if (landingLatency > 0 || totalLatency > 0) {
                final LatencyInfo latencyInfo = new LatencyInfo();
                latencyInfo.setLandingLatency(landingLatency);
                latencyInfo.setTotalLatency(totalLatency);
                leaveAppInfo.setLatency(latencyInfo);
            }

            // The error block is attached if any of code, domain or message is present.
            if (errorCode != null || !TextUtils.isEmpty(errorDomain) || !TextUtils.isEmpty(errorString)) {
                final LandingError landingError = new LandingError();
                landingError.setCode(errorCode);
                landingError.setMessage(errorString);
                landingError.setDomain(errorDomain);
                leaveAppInfo.setError(landingError);
            }

            adReport.setLeaveAppInfo(leaveAppInfo);

            // Banners use the id made in onCreate and full-screen ads an encoded session string;
            // other formats, including a null adType, get no tracking id.
            if (adType == AdFormat.BANNER) {
                adReport.setTrackingId(bannerId);
            } else if (adType == AdFormat.FULL_SCREEN) {
                adReport.setTrackingId(AdReportEncoder.encode(Session.get().toString()));
            }

            AdReports.send(adReport);
        }

        // Any open video is stopped and its custom view released before the WebView is destroyed.
        closeVideo();
        webView.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first closes an open video, then walks web history; only when neither applies does
        // the default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack() || videoView != null)) {
            if (videoView != null) {
                closeVideo();
            } else {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity; onResume resumes it.
        webView.onPause();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // isExpanded is read from the same key onSaveInstanceState writes it under, so the two
        // keys must change together; current values are the defaults when a key is absent.
        isExpanded = savedInstanceState.getBoolean("ad_info", isExpanded);
        isVideo = savedInstanceState.getBoolean("is_video", isVideo);
        sendReportClick = savedInstanceState.getBoolean("send_report_click", sendReportClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        ActivityTracker.setActive(true);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three flags are saved; adInfo, url and the other fields are read again from the
        // intent in onCreate.
        outState.putBoolean("ad_info", isExpanded);
        outState.putBoolean("is_video", isVideo);
        outState.putBoolean("send_report_click", sendReportClick);
    }

    class CustomWebViewClient extends AdWebViewClient {

        public CustomWebViewClient(final AdFormat adType, final String adNetwork) {
            super(adType, adNetwork, null);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            Logger.getInstance().i(LogTag.BASIC, "[MisaDexBrowser] [OnPageFinished] URL: " + url);
            // Only the first finished page, while the landing time is still 0, records the landing
            // time, display flag and final URL; later pages leave them unchanged.
            if (sendReportClick && adInfo.getLandingLatency() == 0) {
                adInfo.setLandingLatency(System.currentTimeMillis());
                adInfo.setLandingDisplayed(true);
                adInfo.setFinalUrl(url);
            }
            setProgressVisible(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            Logger.getInstance().i(LogTag.BASIC, "[MisaDexBrowser] [OnPageStarted] URL: " + url);
            super.onPageStarted(view, url, favicon);
            setProgressVisible(true);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            Logger.getInstance().e(LogTag.BASIC, "[MisaDexBrowser] [OnReceivedError] URL: " + failingUrl + " description: " + description);
            // The failing URL is stored as the error domain; each error overwrites the previous
            // one, so the report carries the last.
            if (sendReportClick) {
                adInfo.setLandingErrorCode(errorCode);
                adInfo.setLandingErrorDomain(failingUrl);
                adInfo.setLandingErrorStr(description);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
            Logger.getInstance().i(LogTag.BASIC, "[MisaDexBrowser] [ShouldInterceptRequest] URL: " + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            Logger.getInstance().i(LogTag.BASIC, "[MisaDexBrowser] [ShouldOverrideUrlLoading] Entered. URL: " + url);

            // Stays false unless a branch decides the link leaves the app; it is both the return
            // value, where true stops the WebView loading the URL, and the trigger for finishing
            // this screen.
            boolean foundIntentForAction = false;
            String action = "";
            final Uri uri = Uri.parse(url);

            List<String> actionSchemes = Config.get().getActionSchemes();
            // Config must supply at least one action scheme; links with these schemes are sent to
            // this app's own components.
            Preconditions.check(actionSchemes != null && !actionSchemes.isEmpty(), "Action link scheme has to be non null and not empty list!!!");
            // Web links go to IntentHelper.startUrlIntent; when it reports an activity started,
            // the click counts as leaving the app to the store destination, otherwise the page
            // loads in this WebView.
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                if (IntentHelper.startUrlIntent(MisaDexBrowser.this, url)) {
                    foundIntentForAction = true;
                    action = "Google Play Store";
                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    String apkPackageName = "";

                    if (url.contains("package=")) {
                        apkPackageName = url.split("package=")[1].split(";")[0];
                    }

                    // Action-scheme links are limited to this app's package and leave
                    // foundIntentForAction false, so the browser stays open and no leave-app is
                    // recorded.
                    if (actionSchemes.contains(uri.getScheme())) {
                        // Handled inside this app, so the app is not left.
                        intent.setPackage(getPackageName());
                    } else if (url.startsWith("mailto:")) {
                        action = "Mail";
                        foundIntentForAction = true;

                        if ("DROIDX".equals(Build.MODEL) || "LG-P500".equals(Build.MODEL)) {
                            // On these models the mail body is URL-encoded and
                            // the message parts are passed as SEND extras.

                            int idx = url.indexOf("body=");
                            String firstPart = url.substring(0, idx + 5);
                            String bodyPart = url.substring(idx + 5);

                            String encodedBodyPart = URLEncoder.encode(bodyPart, "UTF-8");
                            MailTo mailTo = MailTo.parse(firstPart + encodedBodyPart);

                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                            intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                            intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                        }
                    } else if (url.startsWith("tel:")) {
                        action = "Tel";
                        foundIntentForAction = true;
                    } else if (url.startsWith("market:")) {
                        action = "Google Play Store";
                        foundIntentForAction = true;
                    } else if (url.startsWith("intent:")) {
                        action = "Intent";
                        foundIntentForAction = true;
                        // Launches the package named in the link; getLaunchIntentForPackage
                        // returns null when it finds no launchable activity, which leads to the
                        // store fallback below.
                        intent = getPackageManager().getLaunchIntentForPackage(apkPackageName);
                    } else {
                        // Any other scheme is still sent as a VIEW intent and counted as leaving
                        // the app, with an empty destination.
                        foundIntentForAction = true;
                    }

                    if (intent != null) {
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(apkPackageName)) {
                        // The package can't be launched, so open its store page.
                        IntentHelper.startUrlIntent(MisaDexBrowser.this, "market://details?id=" + apkPackageName);
                    }
                } catch (final ActivityNotFoundException e) {
                    // No activity handles the intent, so the screen stays open and false is
                    // returned.
                    foundIntentForAction = false;
                    Logger.getInstance().e(LogTag.BASIC, "[MisaDexBrowser] [ShouldOverrideUrlLoading] Skipped to start activity because the uri schema can not be treated!");
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Leave-app state is recorded only with reporting on, but the screen finishes whenever
            // the link was handed off.
            if (foundIntentForAction) {
                if (sendReportClick) {
                    adInfo.setLeaveApp(foundIntentForAction);
                    adInfo.setLeaveAppDestination(action);
                }
                finish();
            }

            return foundIntentForAction;
        }

        @Override
        protected String getClientName() {
            return "MisaDexBrowser.CustomWebViewClient";
        }

    }

    /**
     * Takes over the screen with the page's video when the custom view is a FrameLayout whose
     * focused child is a VideoView, and restores the browser when playback completes.
     */
    class VideoChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

        @Override
        public void onShowCustomView(final View view, final WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // The callback is stored even when no VideoView is found; videoView then stays null
            // and closeVideo does nothing.
            customViewCallback = callback;

            if (view instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) view;
                if (frameLayout.getFocusedChild() instanceof VideoView) {
                    videoView = (VideoView) frameLayout.getFocusedChild();
                    setContentView(frameLayout);
                    videoView.setOnCompletionListener(this);
                    videoView.setOnPreparedListener(this);
                    // The spinner shows until onPrepared fires, and orientation follows the user's
                    // setting while the video plays.
                    setProgressVisible(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
        }

        @Override
        public void onCompletion(final MediaPlayer mp) {
            closeVideo();
        }

        @Override
        public void onPrepared(final MediaPlayer mp) {
            setProgressVisible(false);
        }

    }

}
