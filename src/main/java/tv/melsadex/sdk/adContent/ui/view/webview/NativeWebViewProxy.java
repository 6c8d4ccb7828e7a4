/*
 * Links a WebView page that runs the SDK's JavaScript bootstrap to the native ad view. After
 * construction, setup installs MelsadexWebViewClient, registers this object as the page's
 * MelsadexSDK bridge and listens for scrolls. The bootstrap script is injected when the page
 * finishes loading, or at once if it already has. The timeout timer limits how long the proxy
 * waits: readiness and placeholder-position callbacks are accepted only while it runs, and each
 * cancels it. Every native action posts a runnable to the Activity's UI thread, because bridge
 * callbacks run off that thread. reset clears ad state for reuse, while clean detaches the proxy
 * from its WebView.
 */
package tv.melsadex.sdk.adContent.ui.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import internal.BootstrapInjector;
import internal.CountdownTimer;
import internal.HidePlaceholderRunnable;
import internal.HidePlaceholderStartRunnable;
import internal.InsertPlaceholderRunnable;
import internal.NoSlotAvailableRunnable;
import internal.PlaceholderPositionRunnable;
import internal.RemovePlaceholderRunnable;
import internal.ScrollPositionRunnable;
import internal.ShowPlaceholderRunnable;
import internal.ShowPlaceholderStartRunnable;
import internal.TeadsLogger;
import internal.TimeoutCountdownTimer;
import internal.UpdatePlaceholderRunnable;
import internal.WebViewStateListener;

import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.sdk.publisher.MelsadexObservableWebView;
import tv.melsadex.sdk.publisher.MelsadexObservableWebView.ScrollChangedCallback;

/**
 * Bridges the page's JavaScript and the native ad view. Page calls arrive through
 * MelsadexJavascriptInterface, scroll offsets through ScrollChangedCallback, and page lifecycle
 * through WebViewStateListener via MelsadexWebViewClient.
 */
public class NativeWebViewProxy implements MelsadexJavascriptInterface, ScrollChangedCallback, WebViewStateListener {

    private static final String LOG_TAG = NativeWebViewProxy.class.getSimpleName();

    public static final String JAVASCRIPT_INTERFACE_TAG = "MelsadexSDK";

    /**
     * Duration handed to TimeoutCountdownTimer, so it is the wait allowed for the bootstrap or
     * placeholder reply.
     */
    private static final int TIMEOUT = 5000;
    public WebView mWebView;
    private WebViewClient mExternalWebViewClient;
    private MelsadexWebViewClient mMelsadexWebViewClient;
    /**
     * Latest vertical scroll offset from onScroll, kept even while no placeholder exists; reset
     * sets it back to 0.
     */
    public int mLastTop;
    public CountdownTimer mTimeoutCountdownTimer;
    public int mMaxHeight;
    public NativeViewProxyListener mProxyListener;
    public int initialY;
    public int initialX;
    public int initialHeight;
    public int initialWidth;
    private ViewGroup mViewGroup;
    private final MelsadexConfiguration mMelsadexConfiguration;
    public String mSelector;
    /**
     * Starts as 16:9, about 1.78; setRatio replaces it.
     */
    public float mRatio = 16f / 9f;
    private boolean mIsBootstrapJsReady = false;
    private boolean mPageLoadFinished;
    /**
     * Volatile because it is written on the JavaScript bridge thread and read from scroll and
     * UI-side calls.
     */
    private volatile boolean mPlaceholderReceived = false;
    /**
     * Height from the last setRatio, kept until a placeholder position arrives so it can be
     * applied then, because updatePlaceholder does nothing before that.
     */
    private Integer mViewOffsetHeight;

    /**
     * JavaScript must be on for the bootstrap script and the MelsadexSDK bridge to run at all.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public NativeWebViewProxy(WebView view, ViewGroup viewGroup, MelsadexConfiguration melsadexConfiguration, WebViewClient webViewClient) {
        mWebView = view;
        mViewGroup = viewGroup;
        mMelsadexConfiguration = melsadexConfiguration;
        mLastTop = 0;
        mExternalWebViewClient = webViewClient;
        // The wrapping client is built here with this proxy as listener, but it is only installed
        // on the WebView in setup.
        mMelsadexWebViewClient = new MelsadexWebViewClient(this, mExternalWebViewClient);

        // The timer exists from the start so that setup and onPageFinished can start it without a
        // null check.
        initTimeoutCountdown();

        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @SuppressLint("addJavascriptInterface")
    public void setup() {

        if (mWebView != null) {
            String info = "setup proxy on " + mWebView.getUrl();

            maybeAttachWebViewClient();

            mWebView.addJavascriptInterface(this, JAVASCRIPT_INTERFACE_TAG);
            if (mWebView instanceof MelsadexObservableWebView) {
                ((MelsadexObservableWebView) mWebView).setOnScrollChangedCallback(this);
            }
            // If the page finished loading before setup, no later onPageFinished will inject the
            // bootstrap, so it is injected here; after reset this path runs again because
            // mPageLoadFinished stays true.
            if (mPageLoadFinished && !mIsBootstrapJsReady) {
                info += " injectMelsadexBootstrap";
                // Cancelling first restarts the full timeout even when a previous countdown is
                // still running.
                mTimeoutCountdownTimer.cancel();
                mTimeoutCountdownTimer.start();
                BootstrapInjector.inject(mWebView);
            }
            TeadsLogger.info(LOG_TAG, info);
        } else {
            TeadsLogger.warning(LOG_TAG, "Unable to setup proxy, null WebView.");
        }
    }

    /**
     * Installs the wrapping client once; after clean, mMelsadexWebViewClient is null and this does
     * nothing.
     */
    private void maybeAttachWebViewClient() {
        if (null != mMelsadexWebViewClient && !mMelsadexWebViewClient.isAttached()) {
            try {
                if (null != mWebView) {
                    mWebView.setWebViewClient(mMelsadexWebViewClient);
                    // The flag is set only after setWebViewClient succeeds, so a
                    // ClassCastException leaves it false and the next setup tries again.
                    mMelsadexWebViewClient.setIsAttached(true);
                } else {
                    TeadsLogger.warning(LOG_TAG, "Null WebView, unable to setWebViewClient");
                }
            } catch (ClassCastException e) {
                TeadsLogger.warning(LOG_TAG, "Unable to set internal WebViewClient, you should call MelsadexVideo.getWebViewClientListener() from your own specific WebViewClient object");
            }
        }
    }

    public void setMaxHeight(int height) {
        mMaxHeight = height;
    }

    @Override
    @JavascriptInterface
    public void onMelsadexJsLibReady() {
        TeadsLogger.debug(LOG_TAG, "js -> onMelsadexJsLibReady");
        // A readiness signal after the timer has finished is dropped, so a bootstrap that answers
        // too late never makes the proxy ready.
        if (mTimeoutCountdownTimer != null && !mTimeoutCountdownTimer.isFinished()) {
            mTimeoutCountdownTimer.cancel();
            // The flag makes onJsReady fire once per load; it stays set until reset.
            if (!mIsBootstrapJsReady) {
                mIsBootstrapJsReady = true;
                mProxyListener.onJsReady();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void updatePlaceholderPosition(int top, int left, int bottom, int right, float pixelRatio) {
        if (mTimeoutCountdownTimer != null && !mTimeoutCountdownTimer.isFinished()) {
            mTimeoutCountdownTimer.cancel();

            // Page coordinates are scaled to pixels and cut down to ints, for example top 100,
            // left 0, bottom 280, right 320 at ratio 2.0 give y 200, x 0, height 360, width 640.
            initialX = (int) (left * pixelRatio);
            initialY = (int) (top * pixelRatio);
            initialHeight = (int) ((bottom - top) * pixelRatio);
            initialWidth = (int) ((right - left) * pixelRatio);

            String debugLog = "js -> updatePlaceholderPosition: top:" + top + " left:" + left +
                    " right:" + right + " bottom:" + bottom + " right:" + right + " pixelRatio:" + pixelRatio;

            debugLog += "\n Output Position: top:" + initialY + " left:" + initialX + " height:" +
                    initialHeight + " width:" + initialWidth + " pixelRatio:" + pixelRatio;
            if (mWebView != null) {
                debugLog += " scrollPosition: " + mWebView.getScrollY();
            }
            TeadsLogger.debug(LOG_TAG, debugLog);

            // Set before the stored height is applied below, because updatePlaceholder ignores
            // calls until this flag is true.
            mPlaceholderReceived = true;
            if (mProxyListener != null && mWebView != null && mWebView.getContext() != null) {
                ((Activity) mWebView.getContext()).runOnUiThread(
                        new PlaceholderPositionRunnable(this));
            }

            // A zero or negative height means the page has no size for the slot yet, so the height
            // kept from setRatio is sent once and then cleared.
            if (mViewOffsetHeight != null && initialHeight <= 0) {
                updatePlaceholder(mViewOffsetHeight);
                mViewOffsetHeight = null;
            }
        }
    }

    @Override
    @JavascriptInterface
    public void onPlaceholderStartShow() {
        TeadsLogger.debug(LOG_TAG, "js -> onPlaceholderStartShow");
        if (mWebView != null && mWebView.getContext() != null) {
            ((Activity) mWebView.getContext()).runOnUiThread(new ShowPlaceholderStartRunnable(this));
        }
    }

    @Override
    @JavascriptInterface
    public void onPlaceholderStartHide() {
        TeadsLogger.debug(LOG_TAG, "js -> onPlaceholderStartHide");
        if (mWebView != null && mWebView.getContext() != null) {
            ((Activity) mWebView.getContext()).runOnUiThread(new HidePlaceholderStartRunnable(this));
        }
    }

    @Override
    @JavascriptInterface
    public void handleError(String errorCode) {
        // A null code is ignored without logging.
        if (null == errorCode) {
            return;
        }
        TeadsLogger.error(LOG_TAG, errorCode);
        if (mWebView != null && mWebView.getContext() != null) {
            // Only noSlotAvailable has a native reaction; any other code is just logged.
            switch (errorCode) {
                case ERROR_NOT_SLOT_AVAILABLE:
                    ((Activity) mWebView.getContext()).runOnUiThread(new NoSlotAvailableRunnable(this));
                    break;
            }
        }
    }

    @Override
    public void onScroll(int x, int top) {
        // The offset is stored before the early return, so it is current once a placeholder
        // appears.
        mLastTop = top;

        // Scrolls are forwarded only when there is a view group and the page has reported a
        // placeholder position.
        if (mViewGroup == null || !mPlaceholderReceived) {
            return;
        }

        if (mProxyListener != null && mWebView != null && mWebView.getContext() != null) {
            ((Activity) mWebView.getContext()).runOnUiThread(new ScrollPositionRunnable(this, x, top));
        }
    }

    /**
     * Stores the height as well as sending it, because before a placeholder exists
     * updatePlaceholder does nothing and the height must be applied later.
     */
    public void setRatio(float ratio, int viewOffsetHeight) {
        mRatio = ratio;
        mViewOffsetHeight = viewOffsetHeight;
        updatePlaceholder(viewOffsetHeight);
    }

    /**
     * Clears per-ad state but keeps the WebView, its client and mPageLoadFinished, so a later
     * setup can inject the bootstrap again at once.
     */
    public void reset() {
        mPlaceholderReceived = false;
        mIsBootstrapJsReady = false;
        mLastTop = 0;

        if (mTimeoutCountdownTimer != null) {
            mTimeoutCountdownTimer.cancel();
        }

        if (mWebView instanceof MelsadexObservableWebView) {
            ((MelsadexObservableWebView) mWebView).setOnScrollChangedCallback(null);
        }
    }

    /**
     * Tears down the link to the WebView; afterwards setup only logs a warning, because mWebView
     * is null.
     */
    public void clean() {
        mPageLoadFinished = false;
        if (mTimeoutCountdownTimer != null) {
            mTimeoutCountdownTimer.cancel();
        }

        if (mMelsadexWebViewClient != null) {
            mMelsadexWebViewClient.setIsAttached(false);
        }
        if (mWebView != null) {
            try {
                // Dropping the wrapping client makes maybeAttachWebViewClient a no-op from now on.
                mMelsadexWebViewClient = null;
                // The app's client and the scroll callback are changed back only on the main
                // thread; off it, only the references are dropped below.
                if (isOnMainThread()) {
                    if (mExternalWebViewClient != null) {
                        try {
                            mWebView.setWebViewClient(mExternalWebViewClient);
                        } catch (ClassCastException e) {
                            TeadsLogger.info(LOG_TAG, "Unable to set external WebViewClient to the WebView on cleaning proxy");
                        }
                    }

                    if (mWebView instanceof MelsadexObservableWebView) {
                        ((MelsadexObservableWebView) mWebView).setOnScrollChangedCallback(null);
                    }
                }
            } catch (RuntimeException e) {
                //silent
            }
        }
        // References are cleared even when restoring the WebView threw, so the proxy never touches
        // it again.
        mWebView = null;
        mViewGroup = null;
        mViewOffsetHeight = null;
    }

    private boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void setSelector(String selector) {
        mSelector = selector;
    }

    public void insertPlaceholder() {
        if (mWebView != null && mWebView.getContext() != null) {
            // Insertion is asked for only until a position has arrived; after that,
            // updatePlaceholder changes the existing placeholder.
            if (!mPlaceholderReceived) {

                TeadsLogger.debug(LOG_TAG, "-> js insertPlaceholder ratio:" + mRatio);

                ((Activity) mWebView.getContext()).runOnUiThread(new InsertPlaceholderRunnable(this));

                // The timer is restarted so that the page's updatePlaceholderPosition reply must
                // come within the timeout to be accepted.
                if (mTimeoutCountdownTimer != null) {
                    mTimeoutCountdownTimer.cancel();
                } else {
                    initTimeoutCountdown();
                }
                mTimeoutCountdownTimer.start();
            }
        }
    }

    private void initTimeoutCountdown() {
        mTimeoutCountdownTimer = new TimeoutCountdownTimer(this, TIMEOUT);
    }

    /**
     * Does nothing until the page has reported a placeholder position.
     */
    public void updatePlaceholder(int parentHeight) {
        if (mWebView != null && mWebView.getContext() != null && mPlaceholderReceived) {

            TeadsLogger.debug(LOG_TAG, "-> js UpdatePlaceholder ratio:" + mRatio + ", maxHeight" + mMaxHeight);

            ((Activity) mWebView.getContext()).runOnUiThread(new UpdatePlaceholderRunnable(this, parentHeight));
        }
    }

    /**
     * Show, hide and remove all need the bootstrap to have reported ready, because they act on the
     * page's script.
     */
    public void showPlaceholder(int duration) {
        if (mIsBootstrapJsReady && mWebView != null && mWebView.getContext() != null) {
            TeadsLogger.debug(LOG_TAG, "-> js showPlaceholder duration:" + duration);

            ((Activity) mWebView.getContext()).runOnUiThread(new ShowPlaceholderRunnable(this, duration));
        }
    }

    public void hidePlaceholder(int duration) {
        if (mIsBootstrapJsReady && mWebView != null && mWebView.getContext() != null) {
            TeadsLogger.debug(LOG_TAG, "-> js hidePlaceholder : duration?" + duration);

            ((Activity) mWebView.getContext()).runOnUiThread(new HidePlaceholderRunnable(this, duration));
        }
    }

    public void removePlaceholder() {
        TeadsLogger.debug(LOG_TAG, "-> js removePlaceholder");
        if (mIsBootstrapJsReady && mWebView != null && mWebView.getContext() != null) {
            ((Activity) mWebView.getContext()).runOnUiThread(new RemovePlaceholderRunnable(this));
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // A blank page is not treated as loaded, so mPageLoadFinished stays as it was and nothing
        // is injected.
        if (url.equals("about:blank")) {
            TeadsLogger.warning(LOG_TAG, "onPageFinished with about:blank url cannot inject bootstrap, url:" + url);
            return;
        }
        // Recorded so that a setup that comes later knows it must inject at once.
        mPageLoadFinished = true;

        // A page that is already ready is not injected again.
        if (mIsBootstrapJsReady) {
            TeadsLogger.debug(LOG_TAG, "onPageFinished JS Ready");
        } else {
            TeadsLogger.info(LOG_TAG, "onPageFinished injectMelsadexBootstrap " + url);
            if (mTimeoutCountdownTimer == null) {
                initTimeoutCountdown();
            }
            // The timer starts before injection so that onMelsadexJsLibReady can only be accepted
            // while it runs.
            mTimeoutCountdownTimer.start();
            BootstrapInjector.inject(mWebView);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        TeadsLogger.debug(LOG_TAG, "onPageStarted : " + url);
    }

    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {
        // With ignoreUrlOverride set in the configuration, navigation leaves the proxy attached.
        if (mMelsadexConfiguration != null && mMelsadexConfiguration.ignoreUrlOverride) {
            TeadsLogger.info(LOG_TAG, "shouldOverrideUrlLoading ignored, url:" + url);
            return;
        }
        TeadsLogger.debug(LOG_TAG, "shouldOverrideUrlLoading url:" + url);
        // Otherwise the listener is told first, then the proxy detaches itself from the WebView,
        // which stops all further ad actions on it.
        mProxyListener.onUrlChanged();
        clean();
    }

    @Override
    public void onScaleChanged() {
        // Scale changes go straight to the proxy listener, which must already be set.
        mProxyListener.onScaleChanged();
    }

    public void setProxyListener(NativeViewProxyListener proxyListener) {
        mProxyListener = proxyListener;
    }
}
