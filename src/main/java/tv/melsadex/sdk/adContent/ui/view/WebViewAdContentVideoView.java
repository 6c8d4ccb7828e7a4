/*
 * Keeps a native ad view lined up over a placeholder element that a page script draws inside a
 * WebView, and talks to that script through NativeWebViewProxy. Insert and show requests made
 * before the script reports readiness are kept as flags and run later in onJsReady and
 * onPlaceholderUpdated. The proxy sends placeholder size, position and scroll back through the
 * NativeViewProxyListener callbacks. These callbacks attach the view under a FrameLayout or
 * RelativeLayout ancestor and place it with a left margin and a vertical offset. Touch input is
 * either passed on to touchContainer or turned into WebView scrolling, and initialize must run
 * first because it creates the proxy.
 */
package tv.melsadex.sdk.adContent.ui.view;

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

import common.TeadsLogger;
import common.CollapseAnimationListener;
import common.ExpandAnimationListener;
import common.ViewUpdateRunnable;
import common.TouchListener;
import common.TouchCallback;

import tv.melsadex.sdk.adContent.ui.view.webview.NativeViewProxyListener;
import tv.melsadex.sdk.adContent.ui.view.webview.NativeWebViewProxy;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.utils.MelsadexError;

public class WebViewAdContentVideoView extends AnimatedAdContentVideoView implements NativeViewProxyListener
{
	private NativeWebViewProxy	webViewProxy;
	private WebView				webView;
	private float				lastTouchY;
	/**
	 * Set when a show is asked for before the script is ready. onPlaceholderUpdated clears it and
	 * calls animateIn with the stored showAnimationListener.
	 */
	private boolean				requestShowPlaceholder;
	/**
	 * The last placeholder size and position from the proxy, in view pixels. onAttachedToWindow
	 * uses them again and release zeroes them.
	 */
	private int					placeholderWidth;
	private int					placeholderHeight;
	private int					placeholderTop;
	private int					placeholderLeft;
	/**
	 * Becomes true only at the end of the first onPlaceholderUpdated. It decides whether
	 * refreshPlaceholder inserts or updates, and it is the result of isReady.
	 */
	private boolean				placeholderInserted;
	private MelsadexConfiguration	configuration;
	public ViewGroup			touchContainer;
	public ViewGroup			parentContainer;
	/**
	 * Set false in initialize and true in onJsReady. Until then, proxy calls are skipped or
	 * deferred.
	 */
	private boolean				jsReady;
	private boolean				insertPlaceholderPending;
	/**
	 * Makes onViewReady fire only once until reset or release clears it.
	 */
	private boolean				listenerNotified;
	protected TouchListener		touchListener;
	protected TouchCallback		touchCallback;
	public Animation.AnimationListener	showAnimationListener;
	public Animation.AnimationListener	hideAnimationListener;
	/**
	 * Kept so that a refreshPlaceholder call before the script is ready reports NoSlotAvailable
	 * again.
	 */
	private boolean				noSlotAvailable;

	/**
	 * The portraitVideo() value at the last check. onWidthChanged schedules an update only when
	 * this value changes.
	 */
	protected int lastScreenState;

	public WebViewAdContentVideoView(Context context) {
		super(context);
	}

	/**
	 * The listener is registered on the proxy before setup(). The selector is passed on only when
	 * the configuration has one.
	 */
	public void initialize(WebView webView, MelsadexConfiguration configuration, WebViewClient webViewClient, ViewGroup touchContainer, ViewGroup parentContainer) {
		super.init();
		this.webView = webView;
		this.configuration = configuration;
		jsReady = false;
		lastScreenState = portraitVideo();
		this.touchContainer = touchContainer;
		this.parentContainer = parentContainer;

		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setClipChildren(true);
		webViewProxy = new NativeWebViewProxy(webView, this, this.configuration, webViewClient);
		webViewProxy.setProxyListener(this);
		setupProxy();
		if (this.configuration != null && this.configuration.selector != null) {
			webViewProxy.setSelector(this.configuration.selector);
		}
	}

	private void setupProxy() {
		webViewProxy.setup();
	}

	@Override
	public void onWidthChanged() {
		super.onWidthChanged();
		// Orientation changes seen before the script is ready are ignored, and lastScreenState
		// keeps its old value.
		if (jsReady) {
			if (lastScreenState != portraitVideo()) {
				lastScreenState = portraitVideo();
				scheduleViewUpdate();
			}
		}
	}

	@Override
	public boolean isReady() {
		if (placeholderInserted) {
			return true;
		}
		return false;
	}

	@Override
	public void setTouchListener(ViewGroup rootView, TouchCallback touchCallback) {
		touchListener = new TouchListener(rootView, touchCallback);
		this.touchCallback = touchCallback;
	}

	@Override
	public void clearTouchListener() {
		touchCallback = null;
		// setTouchListener must have been called first, because touchListener is dereferenced
		// without a check.
		touchListener.detach();
	}

	@Override
	public void computeSize(View rootView) {
		//nothing
	}

	@Override
	public void setRatio(float ratio) {
		super.setRatio(ratio);
		// The controls height is turned from pixels into density-independent units. For example,
		// 96 px at density 2.0 gives 48.
		webViewProxy.setRatio(ratio, (int)(getControlsHeight() / density));
	}

	@Override
	public void animateIn(final Animation.AnimationListener afterAnimationListener) {
		// No native animation starts here. The page is asked to show the placeholder, and the
		// native expansion happens later in onPlaceholderStartShow.
		showPlaceholder(true);
		showAnimationListener = afterAnimationListener;
	}

	@Override
	public void animateOut(final Animation.AnimationListener afterAnimationListener) {
		hidePlaceholder(true);
		hideAnimationListener = afterAnimationListener;
	}

	public void refreshPlaceholder() {
		// Before the script is ready, the request is only remembered. onJsReady calls this method
		// again once insertPlaceholderPending is set.
		if (!jsReady) {
			if (noSlotAvailable && layoutListener != null) {
				layoutListener.onError(MelsadexError.NoSlotAvailable);
			}
			insertPlaceholderPending = true;
			return;
		}
		if (placeholderInserted) {
			//update
			webViewProxy.updatePlaceholder((int)(getControlsHeight()/density));
		} else {
			webViewProxy.insertPlaceholder();
		}
	}

	public void showPlaceholder(boolean hasAnimation) {
		if (!jsReady) {
			requestShowPlaceholder = true;
			return;
		}
		if (hasAnimation) {
			// An animated show uses getAnimationDuration(), and an immediate show passes a
			// duration of 0.
			webViewProxy.showPlaceholder(getAnimationDuration());
		} else {
			webViewProxy.showPlaceholder(0);
		}
	}

	public void hidePlaceholder(boolean hasAnimation) {
		// Unlike a show, a hide requested before the script is ready is dropped, not deferred.
		if (!jsReady) {
			return;
		}
		if (hasAnimation) {
			webViewProxy.hidePlaceholder(getAnimationDuration());
		} else {
			webViewProxy.hidePlaceholder(0);
		}
	}

	public void removePlaceholder() {
		if (!jsReady) {
			return;
		}
		webViewProxy.removePlaceholder();
	}

	public boolean isPlaceholderShown() {
		return placeholderInserted;
	}

	@Override
	public void reset(boolean keepScreens) {
		super.reset(keepScreens);
		TeadsLogger.d("WebViewNativeVidLayout", "resetView");
		listenerNotified = false;
		insertPlaceholderPending = false;
		noSlotAvailable = false;
		hideAnimationListener = null;
		showAnimationListener = null;

		// placeholderInserted and the stored geometry are left as they are. Only the visible
		// placeholder is hidden, with no animation.
		if (!keepScreens) {
			//Melsadex placeholder
			hidePlaceholder(false);
		}
	}

	@Override
	public void release() {
		super.release();
		// Runs before webViewProxy.clean() because the removal itself goes through the proxy. It
		// does nothing if the script never became ready.
		removePlaceholder();
		listenerNotified = false;
		insertPlaceholderPending = false;
		webViewProxy.clean();
		noSlotAvailable = false;
		requestShowPlaceholder = false;
		touchCallback = null;
		placeholderInserted = false;
		placeholderHeight = 0;
		placeholderWidth = 0;
		placeholderTop = 0;
		placeholderLeft = 0;
		hideAnimationListener = null;
		showAnimationListener = null;
	}

	@Override
	public void onJsReady() {
		jsReady = true;
		TeadsLogger.d("WebViewNativeVidLayout", "onJsReady");
		// The max height is sent before any pending insert is replayed.
		updateMaxHeight();
		if (insertPlaceholderPending) {
			TeadsLogger.d("WebViewNativeVidLayout", "insertPlaceholder");
			refreshPlaceholder();
		}
	}

	@Override
	public void onPlaceholderUpdated(int left, int top, int width, int height) {
		TeadsLogger.i("WebViewNativeVidLayout", "onPlaceholderUpdated left:" + Integer.toString(left)
				+ " top: " + top + " width: " + width+" height: " + height + " requestShow? " + requestShowPlaceholder);
		placeholderHeight = height;
		placeholderTop = top;
		placeholderWidth = width;
		placeholderLeft = left;
		// A reported height of 0 is raised to 1, which is also the collapsed height that
		// onPlaceholderStartShow checks for.
		if (placeholderHeight == 0) {
			placeholderHeight = 1; //do not show black background
		}

		resizeGradients();

		// On the first report the view is only attached and layout is requested.
		// onAttachedToWindow then places it using the stored values minus the WebView scroll.
		// Later reports place it directly with the given top.
		if (getParent() == null) {
			TeadsLogger.d("WebViewNativeVidLayout", "onPlaceholderUpdated: addView");
			final ViewGroup parent = findSuitableParent(webView);
			if (parent != null) {
				parent.addView(this);
			} else {
				TeadsLogger.w("WebViewNativeVidLayout", "onPlaceholderUpdated: Unable to add Ad View to the layout. Is there any FrameLayout as a parent of the WebView ?");
			}
			requestLayout();

		} else {
			applyLayoutParams(left, top, width, placeholderHeight);
		}

		if (requestShowPlaceholder) {
			TeadsLogger.d("WebViewNativeVidLayout", "mRequestShowPlaceholderOnInsert");
			requestShowPlaceholder = false;
			animateIn(showAnimationListener);
		}

		if (touchCallback != null) {
			touchCallback.onViewChanged();
		}

		if (layoutListener != null && !listenerNotified) {
			layoutListener.onViewReady();
			listenerNotified = true;
		}

		// Set only after the listeners above have run, so isReady() is still false inside
		// onViewReady.
		placeholderInserted = true;

	}

	@Override
	public void onPlaceholderStartShow() {
		videoContainer.setVisibility(View.VISIBLE);
		// A height of 1 or less means the view is collapsed, so the expand animation runs only
		// from that state.
		if (getHeight() <= 1) {
			super.animateIn(new ExpandAnimationListener(this));
		} else {
			TeadsLogger.d("WebViewNativeVidLayout", "onPlaceholderStartShow no need to call expand");
		}
	}

	@Override
	public void onPlaceholderStartHide() {
		// Collapses only a view that is currently expanded, meaning taller than 1 px.
		if (getHeight() > 1) {
			super.animateOut(new CollapseAnimationListener(this));
		} else {
			TeadsLogger.d("WebViewNativeVidLayout", "onPlaceholderStartHide no need to call expand");
		}
	}

	/**
	 * Moves the view along with the page. On API 11 and later the top is set by translation and
	 * the left by margin. Older versions set both through margins.
	 */
	@Override
	public void onWebViewScroll(int left, int top, int oldLeft, int oldTop) {
		//leave current state
		if (Build.VERSION.SDK_INT >= 11) {
			//set top

			setTranslationY(top);

			ViewGroup.MarginLayoutParams params = getContainerLayoutParams();

			//set left using the margin
			params.setMargins(left, params.topMargin, params.rightMargin, params.bottomMargin);
			setLayoutParams(params);

		} else {
			//set top and left using the margin
			ViewGroup.MarginLayoutParams params = getContainerLayoutParams();
			params.setMargins(left, top, params.rightMargin, params.bottomMargin);
			setLayoutParams(params);
		}

		if (touchCallback != null) {
			touchCallback.onViewChanged();
		}
	}

	@Override
	public void onScaleChanged() {
	}

	/**
	 * The error is reported first, then onAdContentReady is called with a null Bundle.
	 */
	@Override
	public void onNoSlotAvailable() {
		noSlotAvailable = true;
		if (layoutListener != null) {
			layoutListener.onError(MelsadexError.NoSlotAvailable);
		}
		if (layoutListener != null) {
			layoutListener.onAdContentReady((Bundle)null);
		}
	}

	@Override
	public void onUrlChanged() {
		// A new page makes the placeholder invalid, so the state is reset and the view is detached
		// from its parent.
		reset(false);
		if (getParent() != null) {
			((ViewGroup)getParent()).removeView(this);
		}
	}

	public void scheduleViewUpdate() {
		// Runs ViewUpdateRunnable after 300 ms on the Looper of the calling thread, which must
		// therefore have one.
		new Handler().postDelayed(new ViewUpdateRunnable(this), 300);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN and other unhandled actions return true so the view keeps getting the gesture. A
		// forwarded MOVE and UP return false.
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (configuration != null && touchContainer != null) {
					// A copy is made so the original event stays unchanged. Its y is rebased to
					// touchContainer: rawY 800 with the container at screen y 300 gives 500.
					MotionEvent helpfullMotionEvent = MotionEvent.obtain(event);
					int[] coordinates = new int[2];
					touchContainer.getLocationOnScreen(coordinates);
					float y = helpfullMotionEvent.getRawY() - coordinates[1];
					float x = helpfullMotionEvent.getX();
					helpfullMotionEvent.setLocation(x,y);
					touchContainer.onTouchEvent(helpfullMotionEvent);
					helpfullMotionEvent.recycle();
				} else {
					if (webView != null) {
						// The delta is measured from lastTouchY, set on ACTION_DOWN in
						// onInterceptTouchEvent and advanced by each move. It is clamped so
						// scrollY never goes below 0: a delta of -40 at scrollY 25 becomes -25.
						int yDelta = (int) ((int) lastTouchY - event.getY());
						lastTouchY -= yDelta;
						if (yDelta + webView.getScrollY() < 0) {
							yDelta = -webView.getScrollY();
						}
						webView.scrollBy(0, yDelta);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Every action, not just MOVE, is copied to touchContainer when it is configured. The
		// decision to intercept is still left to the superclass.
		if (configuration != null && touchContainer != null) {
			MotionEvent helpfullMotionEvent = MotionEvent.obtain(event);
			int[] coordinates = new int[2];
			touchContainer.getLocationOnScreen(coordinates);
			helpfullMotionEvent.setLocation(event.getX(), helpfullMotionEvent.getRawY() - coordinates[1]);
			touchContainer.onTouchEvent(helpfullMotionEvent);
			helpfullMotionEvent.recycle();
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (webView != null) {
			// The stored page position is converted to a position in the view. For example,
			// placeholderTop 600 with scrollY 250 gives top 350.
			int top = placeholderTop - webView.getScrollY();
			applyLayoutParams(placeholderLeft, top, placeholderWidth, placeholderHeight);
		}
	}

	private void applyLayoutParams(int left, int top, int width, int height) {
		// While layout is blocked, the geometry is ignored, and onLayoutUpdated is not sent
		// either.
		if (layoutBlocked) {
			return;
		}
		TeadsLogger.d("WebViewNativeVidLayout", "given : top:" + top + " width:" + width + " height:" + height);
		currentHeight = height;
		videoContainerOptimalHeight = height;

		getContainerLayoutParams().leftMargin = left;

		getLayoutParams().width = width;

		// The video container gets the placeholder height minus the controls. For example, 400 -
		// 60 gives 340.
		videoContainerOptimalHeight -= getControlsHeight();

		if (Build.VERSION.SDK_INT >= 11) {
			setTranslationY(top);

		} else {
			getContainerLayoutParams().topMargin = top;
		}
		// A collapsed view whose container has not been measured yet is given its container height
		// directly.
		if (getHeight() == 1 && videoContainer.getHeight() == 0) {
			setHeight(getHeight(), videoContainerOptimalHeight);
		}
		requestLayout();
		TeadsLogger.d("WebViewNativeVidLayout", "setViewLayoutParams width: " + width + " height: " + height + " left: " + left + " top: " + top + " mVideoContainerOptimalHeight: " + videoContainerOptimalHeight + " mOptimalHeight" + currentHeight);

		if (layoutListener != null) {
			layoutListener.onLayoutUpdated();
		}
	}

	private ViewGroup findSuitableParent(ViewGroup view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		// A configured parentContainer takes priority over walking up from the WebView. The
		// WebView's parent is still read first.
		if (parentContainer != null) {
			parent = parentContainer;
		} else if (parent == null) {
			return null;
		} else {
			// Climbs until it finds a FrameLayout or RelativeLayout that is not a ScrollView.
			// ScrollView is itself a FrameLayout, so it is skipped. It returns null at the root.
			while (!(parent instanceof FrameLayout) && !(parent instanceof RelativeLayout) || parent instanceof ScrollView) {
				if (parent.getParent() != null) {
					parent = (ViewGroup) parent.getParent();
				} else {
					return null;
				}
			}
		}
		return parent;
	}

	private void updateMaxHeight() {
		if (!jsReady) {
			return;
		}
		int maxHeight = 0;
		// touchContainer's height is preferred. If both views are null, maxHeight stays 0.
		if (webView != null && touchContainer== null) {
			maxHeight = (int) (webView.getHeight() / scaleFactor);
		} else if (touchContainer != null) {
			maxHeight = (int) (touchContainer.getHeight() / scaleFactor);
		}
		// Pixels are divided by scaleFactor and then by density. For example, 1800 px with
		// scaleFactor 1.5 and density 3 gives 1200 and then 400.
		int newMaxHeight = (int) (maxHeight/density);

		webViewProxy.setMaxHeight(newMaxHeight);
	}

	public static NativeWebViewProxy getWebViewProxy(WebViewAdContentVideoView nativeVidLayout) {
		return nativeVidLayout.webViewProxy;
	}

	/**
	 * Sets the private flag on the given instance and returns the same value that was passed in.
	 */
	public static boolean setRequestShowPlaceholder(WebViewAdContentVideoView nativeVidLayout,
			boolean mRequestShowPlaceholder2) {
		nativeVidLayout.requestShowPlaceholder = mRequestShowPlaceholder2;
		return mRequestShowPlaceholder2;
	}

	public static void requestMaxHeightUpdate(WebViewAdContentVideoView nativeVidLayout) {
		nativeVidLayout.updateMaxHeight();
		
	}

}
