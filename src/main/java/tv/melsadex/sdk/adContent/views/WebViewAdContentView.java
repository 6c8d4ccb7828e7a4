package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import tv.melsadex.logging.Logger;
import tv.melsadex.sdk.adContainer.touch.listener.TouchListenerProxy;
import tv.melsadex.sdk.adContainer.touch.listener.TouchCallback;
import tv.melsadex.sdk.adContent.views.webview.NativeViewProxyListener;
import tv.melsadex.sdk.adContent.views.webview.NativeWebViewProxy;
import tv.melsadex.sdk.adContent.views.webview.MelsadexJavascriptInterface;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.sdk.publisher.MelsadexObservableWebView;
import tv.melsadex.sdk.publisher.WebViewClientListener;
import tv.melsadex.utils.MelsadexError;

/**
 * View for containing the web page (using a WebViewProxy) and displaying the gradients
 */
public class WebViewAdContentView extends AnimatedAdContentView implements NativeViewProxyListener {
    private static final String TAG = WebViewAdContentView.class.getSimpleName();

    public ViewGroup parentContainer;
    public ViewGroup touchContainer;
    protected TouchListenerProxy touchProxy;
    protected TouchCallback touchCallback;
    protected int orientation;
    protected Animation.AnimationListener showAnimationListener;
    protected Animation.AnimationListener hideAnimationListener;
    private boolean jsReady;
    private WebView webView;
    private NativeWebViewProxy webViewProxy;
    private boolean placeholderNotified;
    private float touchStartY;
    private boolean showRequested;
    private boolean insertPending;
    private boolean noSlotAvailable;
    private int placeholderHeight;
    private int placeholderTop;
    private int placeholderLeft;
    private int placeholderWidth;
    private boolean placeholderShown;
    private MelsadexConfiguration configuration;

    /**
     * @param context the context
     */
    public WebViewAdContentView(Context context) {
        super(context);
    }

    /**
     * Initialize the WebView, the gradients and the webViewProxy
     *
     * @param webView         the WebView
     * @param configuration   ad config
     * @param webViewClient   web view client
     * @param touchConainter  optional ViewGroup to be used to listen for touches over the WebView
     * @param parentContainer optional container for the ad when receiving onPlaceholderUpdated
     */
    public void initialize(final WebView webView,
                           MelsadexConfiguration configuration,
                           WebViewClient webViewClient,
                           ViewGroup touchConainter,
                           ViewGroup parentContainer) {
        super.initView();
        this.webView = webView;

        this.configuration = configuration;
        this.jsReady = false;
        this.orientation = getOrientation();
        this.touchContainer = touchConainter;
        this.parentContainer = parentContainer;

        // handle webview resizing
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setClipChildren(true);

        webViewProxy = new NativeWebViewProxy(this.webView, this, this.configuration, webViewClient);
        webViewProxy.setProxyListener(this);
        setupProxy();

        // The selector is only set when an ad unit id is configured.
        if ((this.configuration != null) && (this.configuration.adUnitId != null)) {
            webViewProxy.setSelector(this.configuration.adUnitId);
        }
    }

    private void setupProxy() {
        webViewProxy.setup();
    }

    @Override
    public void onSizeChanged2() {
        super.onSizeChanged2();

        // Only changes seen after jsReady count. The new orientation is stored before scheduling,
        // so further size changes in the same orientation schedule nothing.
        if (jsReady && (orientation != getOrientation())) {
            // wait for orientation to be updated
            orientation = getOrientation();
            scheduleOrientationUpdate();
        }
    }

    @Override
    public boolean isSupported() {
        return placeholderShown;
    }

    @Override
    public void setTouchListener(ViewGroup container, TouchCallback callback) {
        touchProxy = new TouchListenerProxy(container, callback);
        touchCallback = callback;
    }

    @Override
    public void releaseTouchProxy() {
        touchCallback = null;
        // Requires setTouchListener to have been called first.
        touchProxy.detach();
    }

    @Override
    public void updateLayout(View hostScrollView) {
        if (webView != null) {
            // The video height follows the WebView's current height.
            videoHeight = webView.getHeight();
        }

        if (brandLogo != null) {
            brandLogo.updateHeight(mediaContainerOptimalHeight);
        }
    }

    @Override
    public void setRatio(float ratio) {
        super.setRatio(ratio);

        // The header and footer height is converted from px to dp, and the int cast drops the
        // fraction.
        webViewProxy.setRatio(ratio,
                (int) (getHeaderFooterHeight() / density) // send height in DP
        );
    }

    @Override
    public void expand(Animation.AnimationListener listener) {
        showPlaceholder(true);
        // This listener is read later by the wrapper in onPlaceholderStartShow.
        showAnimationListener = listener;
    }

    @Override
    public void collapse(Animation.AnimationListener listener) {
        hidePlaceholder(true);
        // This listener is read later by the wrapper in onPlaceholderStartHide.
        hideAnimationListener = listener;
    }

    /**
     * Insert the ad placeholder in the web page
     */
    public void insertPlaceholder() {
        // Before the page script is ready, the insert is only remembered in insertPending, and
        // onJsReady calls this method again. If the page already reported no slot, the error is
        // raised again on each early call.
        if (!jsReady) {
            // wait for jsReady
            if (noSlotAvailable && (layoutListener != null)) {
                layoutListener.onError(MelsadexError.NoSlotAvailable);
            }

            insertPending = true;
        } else {
            // Once a placeholder exists, only its extra header and footer height (in dp) is sent,
            // so the page never gets a second insert.
            if (placeholderShown) {
                webViewProxy.updatePlaceholder((int) (getHeaderFooterHeight() / density));
            } else {
                webViewProxy.insertPlaceholder();
            }
        }
    }

    /**
     * Show the placeholder
     *
     * @param animate should animate or not
     */
    public void showPlaceholder(boolean animate) {
        // An early show is remembered in showRequested and replayed by onPlaceholderUpdated. Hide
        // and remove requests made before jsReady are dropped.
        if (!jsReady) {
            showRequested = true;
        } else {
            if (animate) {
                webViewProxy.showPlaceholder(getExpandDuration());
            } else {
                webViewProxy.showPlaceholder(0);
            }
        }
    }

    /**
     * Hide the placeholder
     *
     * @param animate should animate or not
     */
    public void hidePlaceholder(boolean animate) {
        if (jsReady) {
            if (animate) {
                webViewProxy.hidePlaceholder(getCollapseDuration());
            } else {
                webViewProxy.hidePlaceholder(0);
            }
        }
    }

    /**
     * Remove the placeholder
     */
    public void removePlaceholder() {
        if (jsReady) {
            webViewProxy.removePlaceholder();
        }
    }

    /**
     * Get the placeholder visibility state
     *
     * @return true if the placeholder is shown
     */
    public boolean isPlaceholderShown() {
        return placeholderShown;
    }

    @Override
    public void release(boolean remove) {
        super.release(remove);

        Logger.debug(TAG, "resetView");

        placeholderNotified = false;
        insertPending = false;
        noSlotAvailable = false;
        hideAnimationListener = null;
        showAnimationListener = null;

        // release(false) hides the placeholder without animation, and only once the page script is
        // ready. release(true) leaves it to the page.
        if (!remove) {
            hidePlaceholder(false);
        }
    }

    @Override
    public void clearViews() {
        super.clearViews();

        // The removal is sent while jsReady and the proxy are still intact, before the proxy is
        // cleaned and the WebView is dropped.
        removePlaceholder();
        placeholderNotified = false;
        insertPending = false;
        webViewProxy.clean();
        noSlotAvailable = false;
        showRequested = false;
        touchCallback = null;
        placeholderShown = false;
        placeholderHeight = 0;
        placeholderWidth = 0;
        placeholderTop = 0;
        placeholderLeft = 0;
        hideAnimationListener = null;
        showAnimationListener = null;

        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();

            if (parent != null) {
                parent.removeView(webView);
            }

            webView = null;
        }

        if (touchProxy != null) {
            touchProxy.destroy();
            touchProxy = null;
        }
    }

    @Override
    public void onJsReady() {
        jsReady = true;

        Logger.debug(TAG, "onJsReady");

        updateMaxHeight();
        if (insertPending) {
            Logger.debug(TAG, "insertPlaceholder");

            insertPlaceholder();
        }
    }

    @Override
    public void onPlaceholderUpdated(int left, int top, int width, int height) {
        Logger.verbose(TAG, "onPlaceholderUpdated left:" + Integer.toString(left) + " top: " + top + " width: " + width + " height: " + height + " requestShow? " + showRequested);

        placeholderHeight = height;
        placeholderLeft = left;
        placeholderTop = top;
        placeholderWidth = width;

        // A zero height is stored as 1, the same 1-pixel collapsed height that
        // onPlaceholderStartShow, onPlaceholderStartHide and setViewLayoutParams test for.
        if (placeholderHeight == 0) {
            placeholderHeight = 1;
        }

        updateGradientWidths();

        // add the view if needed
        if (getParent() == null) {
            Logger.debug(TAG, "onPlaceholderUpdated: addView");

            ViewGroup parent = findParentContainer(webView);

            if (parent != null) {
                parent.addView(WebViewAdContentView.this);
            } else {
                Logger.error(TAG, "onPlaceholderUpdated: Unable to add Ad View to the layout. Is there any FrameLayout as a parent of the WebView ?");
            }

            requestLayout();
        } else {
            setViewLayoutParams(left, top, width, placeholderHeight);
        }

        // handle show request if expand was called before...
        if (showRequested) {
            Logger.debug(TAG, "mRequestShowPlaceholderOnInsert");
            // The flag is cleared before expand. If expand cannot reach the page yet, it sets the
            // flag again and the request is not lost.
            showRequested = false;
            expand(showAnimationListener);
        }

        if (touchCallback != null) {
            touchCallback.onPositionChanged();
        }

        // onPlaceholderReady fires once. release and clearViews reset placeholderNotified so the
        // next placeholder fires it again.
        if ((layoutListener != null) && (!placeholderNotified)) {
            layoutListener.onPlaceholderReady();
            placeholderNotified = true;
        }

        // This is set last, so isSupported and insertPlaceholder see a shown placeholder only
        // after the first update has been fully handled.
        placeholderShown = true;
    }

    @Override
    public void onPlaceholderStartShow() {
        if (mediaContainer != null) {
            // show the media container
            mediaContainer.setVisibility(VISIBLE);

            // A height above 1 means the view is already expanded. Otherwise the base expand runs,
            // and its callbacks go to showAnimationListener, which is cleared after the end
            // callback so it fires only once.
            if (getHeight() > 1) {
                Logger.debug(TAG, "onPlaceholderStartShow no need to call expand");
            } else {
                // force expand but listen for animations
                super.expand(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (showAnimationListener != null) {
                            showAnimationListener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (showAnimationListener != null) {
                            showAnimationListener.onAnimationEnd(animation);
                        }

                        showAnimationListener = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (showAnimationListener != null) {
                            showAnimationListener.onAnimationRepeat(animation);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPlaceholderStartHide() {
        // A height of 1 or less means the view is already collapsed. The collapse callbacks go to
        // hideAnimationListener the same way.
        if (getHeight() <= 1) {
            Logger.debug(TAG, "onPlaceholderStartHide no need to call expand");
        } else {
            // force collapse but listen for animations
            super.collapse(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (hideAnimationListener != null) {
                        hideAnimationListener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (hideAnimationListener != null) {
                        hideAnimationListener.onAnimationEnd(animation);
                    }

                    hideAnimationListener = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (hideAnimationListener != null) {
                        hideAnimationListener.onAnimationRepeat(animation);
                    }
                }
            });
        }
    }

    @Override
    public void onWebViewScroll(int scrollX, int scrollY, int oldX, int oldY) {
        // From API 11 the vertical scroll is applied as a translation and the horizontal scroll as
        // the left margin. Older versions put both into the margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTranslationY(scrollY);
            ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams();
            layoutParams.setMargins(scrollX, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams params = getMarginLayoutParams();
            params.setMargins(scrollX, scrollY, params.rightMargin, params.bottomMargin);
            setLayoutParams(params);
        }

        if (touchCallback != null) {
            touchCallback.onPositionChanged();
        }
    }

    @Override
    public void onScaleChanged() {

    }

    @Override
    public void onNoSlotAvailable() {
        // Remembered so that an insertPlaceholder made before jsReady reports the same error. The
        // ad is then finished with a null Bundle.
        noSlotAvailable = true;

        if (layoutListener != null) {
            // also notify error
            layoutListener.onError(MelsadexError.NoSlotAvailable);
        }

        if (layoutListener != null) {
            layoutListener.onAdFinished((Bundle) null);
        }
    }

    @Override
    public void onUrlChanged() {
        // After a URL change the placeholder is hidden and this view detached. Because the parent
        // is then null, the next onPlaceholderUpdated adds it again.
        release(false);

        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Schedule the orientation update after a small delay
     */
    public void scheduleOrientationUpdate() {
        // The 300 ms delay gives the WebView time to lay out for the new orientation before its
        // heights are read. new Handler() binds to the calling thread's Looper, so this must run
        // on a Looper thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "orientationChanged");

                // With a low ratio the placeholder is hidden at once. Otherwise an expanded view
                // asks to be shown again, so the next onPlaceholderUpdated expands it after the
                // resize.
                if (lowRatio) {
                    webViewProxy.hidePlaceholder(0);
                } else {
                    if (getHeight() > 1) {
                        showRequested = true;
                    }

                    updateMaxHeight();
                    webViewProxy.updatePlaceholder((int) (getHeaderFooterHeight() / density)); // send height in DP
                }
            }
        }, 300);
    }

    /**
     * Called when the view height is changing
     *
     * @param w    New width of this view.
     * @param h    New height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Called when a touch event is dispatched to a view
     *
     * @param event event
     * @return True if the event was handled by the view, false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;

        // UP returns false, and so does a forwarded MOVE. Every other action, DOWN included,
        // returns true so this view keeps receiving the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                result = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The move is passed to touchContainer with y converted to its coordinates. For
                // example, rawY 900 with the container's top at 300 on screen gives y 600.
                if ((configuration != null) && (touchContainer != null)) {
                    MotionEvent copy = MotionEvent.obtain(event);
                    int[] loc = new int[2];
                    touchContainer.getLocationOnScreen(loc);
                    float y = copy.getRawY() - loc[1];
                    copy.setLocation(copy.getX(), y);
                    touchContainer.onTouchEvent(copy);
                    copy.recycle();

                    result = false;
                } else {
                    result = true;

                    if (webView != null) {
                        // The drag distance is measured from touchStartY, which
                        // onInterceptTouchEvent records on ACTION_DOWN and each move then
                        // advances by the whole pixels it takes, so a fraction carries over to
                        // the next move. A positive value scrolls the WebView content down.
                        int movedY = (int) ((int) touchStartY - event.getY());
                        touchStartY -= movedY;

                        // do not scroll the webView above its top
                        if (webView.getScrollY() + movedY < 0) {
                            // Clamping example: scrollY 40 and movedY -100 give movedY -40, so the
                            // scroll stops at 0.
                            movedY = -webView.getScrollY();
                        }

                        webView.scrollBy(0, movedY);
                    }
                }
                break;
            default:
                result = true;
                break;
        }

        return result;
    }

    /**
     * Called when a touch event is intercepted by a ViewGroup
     *
     * @param event event
     * @return True if the event was handled by the ViewGroup, false otherwise.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every intercepted event, not only moves, is copied to touchContainer. The method still
        // returns the base class decision.
        if ((configuration != null) && (touchContainer != null)) {
            MotionEvent copy = MotionEvent.obtain(event);
            int[] loc = new int[2];
            touchContainer.getLocationOnScreen(loc);
            float y = copy.getRawY() - loc[1];
            copy.setLocation(event.getX(), y);
            touchContainer.onTouchEvent(copy);
            copy.recycle();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Hook allowing a view to re-apply a representation of its internal state that had previously
     * been generated by {@link #onSaveInstanceState}.
     *
     * @param state The frozen state that had previously been returned by {@link #onSaveInstanceState}.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Called when the view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (webView != null) {
            // The top is shifted by the WebView's current scroll so the view lines up with where
            // the placeholder is now on screen.
            setViewLayoutParams(
                    placeholderLeft,
                    placeholderTop - webView.getScrollY(),
                    placeholderWidth,
                    placeholderHeight
            );
        }
    }

    public MelsadexObservableWebView.ScrollListener getScrollListener() {
        return webViewProxy;
    }

    public WebViewClientListener getWebViewClientListener() {
        return webViewProxy;
    }

    public MelsadexJavascriptInterface getMelsadexJavascriptInterface() {
        // Returns null once clearViews has dropped the WebView.
        return webView == null ? null : webViewProxy;
    }

    /**
     * Update position and size of the view.
     *
     * @param left   left position of the placeholder
     * @param top    top position of the placeholder
     * @param width  width of the placeholder
     * @param height height of the placeholder
     */
    private void setViewLayoutParams(int left, int top, int width, int height) {
        // With a low ratio no position or size update is applied, and layoutListener is not
        // notified.
        if (!lowRatio) {
            Logger.debug(TAG, "given : top:" + top + " width:" + width + " height:" + height);

            // reset height factor
            optimalHeight = height;
            // optimalHeight is the full placeholder height, and the media container gets that
            // height minus header and footer. For example, 400 - 60 = 340.
            mediaContainerOptimalHeight = optimalHeight;

            // listen to left change
            getMarginLayoutParams().leftMargin = left;

            // listen to width change
            getLayoutParams().width = width;

            // reduce for margins
            mediaContainerOptimalHeight -= getHeaderFooterHeight();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setTranslationY(top);
            } else {
                getMarginLayoutParams().topMargin = top;
            }

            // A view still collapsed to 1 pixel whose media container has no height yet gets its
            // media height set here.
            if ((getHeight() == 1) && (mediaContainer.getHeight() == 0)) {
                setHeight(getHeight(), mediaContainerOptimalHeight);
            }

            requestLayout();

            Logger.debug(TAG, "setViewLayoutParams width: " + width + " height: " + height + " left: " + left + " top: " + top + " mMediaContainerOptimalHeight: " + mediaContainerOptimalHeight + " mOptimalHeight: " + optimalHeight + " getHeight(): " + getHeight());

            if (layoutListener != null) {
                layoutListener.onLayoutUpdated();
            }
        }
    }

    /**
     * Iterate on parents of the view to find the first inherited from FrameLayout or RelativeLayout
     *
     * @param child to find the parent from
     * @return the parent container found. If nothing was found, null is returned.
     */
    private ViewGroup findParentContainer(ViewGroup child) {
        ViewGroup result;

        if (child == null) {
            result = null;
        } else {
            ViewGroup parent = (ViewGroup) child.getParent();

            // A client-supplied container is used without any type check, but only while the
            // WebView is non-null.
            if (parentContainer != null) {
                // was overriden by client
                result = parentContainer;
            } else if (parent == null) {
                result = null;
            } else {
                // find the parent matching the 2 conditions
                while (!((parent instanceof FrameLayout) || (parent instanceof RelativeLayout)) || (parent instanceof ScrollView)) {
                    if ((parent == null) || (parent.getParent() == null)) {
                        // back to highest level
                        return null;
                    }
                    // get to upper level and test again
                    parent = (ViewGroup) parent.getParent();
                }

                // if parent is instance of FrameLayout or RelativeLayout
                result = parent;
            }
        }

        return result;
    }

    /**
     * Update the maximum height of the placeholder after initialization or orientation change
     */
    private void updateMaxHeight() {
        if (jsReady) {
            int maxHeight = 0;

            // try the webview first
            if ((webView != null) && (touchContainer == null)) {
                // The WebView height is used unless a touchContainer is set. For example, 1920 px
                // / heightFactor 2 = 960 px, and / density 3 = 320 dp.
                maxHeight = (int) (webView.getHeight() / heightFactor);
            } else if (touchContainer != null) {
                maxHeight = (int) (touchContainer.getHeight() / heightFactor);
            }

            webViewProxy.setMaxHeight(
                    (int) (maxHeight / density) // send height in DP
            );
        }
    }
}
