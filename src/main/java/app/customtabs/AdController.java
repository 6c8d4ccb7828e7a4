package app.customtabs;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ad.inmemory.AdDisplay;
import ad.types.AdDimensions;
import ad.types.AdFormat;
import app.adswitch.TouchTarget;
import app.adswitch.ViewHost;
import app.messaging.MessageHandler;
import app.misadex.log.AdLog;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.ui.AdView;

import misadex.support.DeviceUtils2;

/**
 * Base of the controllers that place the banner and LREC ads of a screen in its ad container.
 * The screen forwards its lifecycle, keyboard and touch events; the subclass decides which ad view
 * is attached and shown. The ad views request, show and refresh their ads themselves.
 */
public abstract class AdController implements Handler.Callback {

	/**
	 * The screen that hosts the controller.
	 */
	public interface AdListener {
		ViewGroup getAdContainer();
	}

	/**
	 * Largest share of the screen height, in percent, a banner may take.
	 */
	public static double bannerScreenHeightPercentage = 30.0;
	/**
	 * Largest share of the screen height, in percent, an LREC may take.
	 */
	public static double lrecScreenHeightPercentage = 42.0;

	/**
	 * The controller of the screen started last; only it attaches the shared ad views.
	 */
	private static AdController activeController;

	protected Activity activity;
	private AdListener listener;
	private String logTag;
	private AdLog.LogArea logArea;
	private ViewGroup adContainer;
	private TouchTarget touchTarget;
	private ViewHost viewHost;
	private boolean started;
	private boolean adsVisible = true;
	private boolean interstitialAd;
	private boolean reloadEnabled = true;

	private final Handler handler = new Handler(Looper.getMainLooper(), this);

	/**
	 * Registered with MessageDispatcher by the subclasses. Messages arrive on the dispatcher's
	 * thread and are handed to {@link #handleMessage(Message)} on the main thread.
	 */
	protected final MessageHandler messageHandler = msg -> sendMessage(Message.obtain(msg));

	protected AdController(Activity activity, AdListener listener, String logTag, AdLog.LogArea logArea) {
		this.activity = activity;
		this.listener = listener;
		this.logTag = logTag;
		this.logArea = logArea;
	}

	/**
	 * Picks the controller for a screen: the conversation controller for a banner screen, an LREC
	 * for an interstitial screen and a banner otherwise.
	 */
	public static AdController createAdController(boolean isBannerAd, boolean isInterstitialAd, Activity activity, AdListener listener) {
		AdController controller;
		if (isBannerAd) {
			controller = new ConversationAdController(activity, listener);
		} else if (isInterstitialAd) {
			controller = new FixedAdController(AdFormat.RECT, "[LRecAdController]", AdLog.LogArea.LREC, activity, listener);
		} else {
			controller = new FixedAdController(AdFormat.BANNER, "[BannerAdController]", AdLog.LogArea.BANNER, activity, listener);
		}
		controller.interstitialAd = isInterstitialAd;
		return controller;
	}

	/**
	 * Whether an LREC may be shown: ads are not hidden and, when checked, the LREC fits in
	 * {@link #lrecScreenHeightPercentage} of the screen height.
	 */
	public static boolean isRectEnabled(boolean checkScreenHeight) {
		if (AdManager.isHideAds()) {
			return false;
		}
		return !checkScreenHeight || fitsScreen(AdDimensions.lrecAdHeight, lrecScreenHeightPercentage);
	}

	/**
	 * Whether ads may be shown in the active call screens.
	 */
	public static boolean isActiveCallReady() {
		return !AdManager.isHideAds();
	}

	/**
	 * Whether the active controller is showing ads.
	 */
	public static boolean isReadyToShow() {
		AdController controller = activeController;
		return !AdManager.isHideAds() && controller != null && controller.isVisible() && controller.canShowAds();
	}

	protected static boolean isActiveController(AdController controller) {
		return controller != null && activeController == controller;
	}

	private static boolean fitsScreen(int adHeight, double percentage) {
		int screenHeight = DeviceUtils2.getScreenHeight(true);
		return screenHeight <= 0 || adHeight <= screenHeight * percentage / 100.0;
	}

	// Lifecycle, forwarded by the screen

	public void onStart() {
		started = true;
		activeController = this;
		log("onStart");
	}

	public abstract void onResume();

	public abstract void onPause();

	public void onStop() {
		started = false;
		log("onStop");
	}

	public void onDestroy() {
		log("onDestroy");
		handler.removeCallbacksAndMessages(null);
		if (activeController == this) {
			activeController = null;
		}
		touchTarget = null;
		viewHost = null;
		adContainer = null;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		updateLayout();
	}

	// Screen events

	/**
	 * @param forceHide true hides the ad until it is called again with false
	 */
	public abstract void onShowStateChanged(boolean forceHide);

	public abstract void onKeyboardStateChanged(boolean isUp, int keyboardHeight);

	public void onKeyboardVisibilityChanged(boolean visible, int keyboardHeight) {
		onKeyboardStateChanged(visible, keyboardHeight);
	}

	public void onKeyboardHeightChanged(int keyboardHeight) {
		onInsetsChanged(keyboardHeight);
	}

	public void onInsetsChanged(int keyboardHeight) {
	}

	/**
	 * @param mode the height of the screen's content above the ad, in dp
	 */
	public void setAdMode(int mode) {
		onContainerHeightChanged(mode);
	}

	public void onContainerHeightChanged(int containerHeight) {
	}

	public void onConversationMessageSent() {
	}

	public void setAdsVisible(boolean visible) {
		adsVisible = visible;
		onShowStateChanged(!visible);
	}

	public void updateAdSettings(boolean isInterstitialAd, boolean isAdReloadEnabled) {
		interstitialAd = isInterstitialAd;
		reloadEnabled = isAdReloadEnabled;
	}

	/**
	 * True while the ad of an interstitial screen is shown.
	 */
	public boolean isAdShowing() {
		return interstitialAd && isVisible() && isLoaded();
	}

	public void clearAdState() {
		log("clearAdState");
		restoreSelectedAd();
	}

	public boolean restoreSelectedAd() {
		return false;
	}

	// Touch

	public void setTouchTarget(TouchTarget touchTarget) {
		this.touchTarget = touchTarget;
	}

	public void setViewHost(ViewHost viewHost) {
		this.viewHost = viewHost;
	}

	/**
	 * @return true when the touch was used by the ad and must not reach the screen
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		if (event == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		return handleTouch(event);
	}

	public boolean handleTouch(MotionEvent event) {
		return false;
	}

	protected boolean isTouchInAd(float x, float y) {
		return touchTarget != null && touchTarget.isHit(x, y);
	}

	// Keyboard, overridden by the controllers that place ads above the keyboard

	public boolean isKeyboardUp() {
		return false;
	}

	public boolean isAdsAboveKeyboardEnabled() {
		return false;
	}

	public void pauseBannerAboveKeyboard() {
	}

	/**
	 * Whether the controller places ads above the keyboard.
	 */
	protected boolean isActive() {
		return isAdsAboveKeyboardEnabled();
	}

	// State checks, also used by the refresh scheduler

	/**
	 * Ads may stand above the open keyboard.
	 */
	public boolean isBlocked() {
		return isKeyboardUp() && isAdsAboveKeyboardEnabled();
	}

	/**
	 * The screen is in landscape, where no ad stands above the keyboard.
	 */
	public boolean isAvailable() {
		return isLandscape();
	}

	public boolean isVisible() {
		return adsVisible && isShowing();
	}

	public void refresh() {
		requestAd();
	}

	/**
	 * Whether an ad view in the container shows an ad.
	 */
	public boolean isLoaded() {
		ViewGroup container = getAdContainer();
		if (container == null) {
			return false;
		}
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof AdDisplay && ((AdDisplay) child).isLoaded()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The screen is started and has an ad container.
	 */
	protected boolean isShowing() {
		return started && activity != null && getAdContainer() != null;
	}

	protected boolean canShowAds() {
		return activity != null && !activity.isFinishing()
				&& fitsScreen(AdDimensions.bannerAdHeight, bannerScreenHeightPercentage);
	}

	protected boolean isLandscape() {
		return activity != null
				&& activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Asks the ad views in the container for a new ad, unless the screen turned reloading off.
	 */
	protected void requestAd() {
		if (!reloadEnabled) {
			log("requestAd - reload disabled.");
			return;
		}
		ViewGroup container = getAdContainer();
		if (container == null) {
			return;
		}
		log("requestAd");
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof AdView) {
				((AdView) child).scheduleAdRequest();
			}
		}
	}

	// Container

	protected ViewGroup getAdContainer() {
		return getAdContainer(false);
	}

	/**
	 * @param reload true looks the container up again instead of using the one found before
	 */
	protected ViewGroup getAdContainer(boolean reload) {
		if ((reload || adContainer == null) && listener != null) {
			adContainer = listener.getAdContainer();
		}
		return adContainer;
	}

	protected void invalidateContainer() {
		adContainer = null;
	}

	protected void updateLayout() {
		ViewGroup container = getAdContainer();
		if (container != null) {
			container.requestLayout();
		}
	}

	protected void resetState() {
		handler.removeCallbacksAndMessages(null);
		invalidateContainer();
	}

	protected String getPlacement() {
		return activity != null ? activity.getClass().getSimpleName() : null;
	}

	// Messages

	protected void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	// Log

	protected void log(String message) {
		AdLog.debugLog(logArea, logTag + " " + message);
	}

	protected void setLogArea(AdLog.LogArea logArea) {
		this.logArea = logArea;
	}

	protected void setLogTag(String logTag) {
		this.logTag = logTag;
	}
}
