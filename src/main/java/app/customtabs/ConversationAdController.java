/*
 * Decides which of two ads, a banner or a rect, sits in the conversation screen's ad container,
 * using an AdSwitcher that holds both wrappers and remembers the selected one. Landscape and an
 * open keyboard fall back to the banner, while portrait with the keyboard down shows the selected
 * ad; the constructor makes that the rect when rects are enabled. Lifecycle, keyboard, inset,
 * configuration, forced-hide and dispatcher callbacks update the shared fields and the switcher,
 * and most of them finish by recomputing the banner's above-keyboard flag.
 */
package app.customtabs;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ad.inmemory.AdDisplayWrapper;
import ad.report.AdImpressionTracker;
import ad.types.AdFormat;
import app.misadex.log.AdLog;
import app.adswitch.AdGate;
import app.adswitch.AdSwitcher;
import app.adswitch.RefreshScheduler;
import app.fullscreen.FullScreenAdController;
import app.messaging3.MessageDispatcher;

import misadex.support.ThreadUtils2;

import com.galvidex.misadex.managers.PrireTraChecker;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.managers.MisadexFeatureFlags;
import com.galvidex.misadex.ui.AdView;
import com.galvidex.misadex.ui.BannerAdView;
import com.galvidex.misadex.ui.RectAdView;

/**
 * The controller for banner and LREC ads in the conversation screen.
 * Places the banner and the LREC depending on orientation, keyboard state and forced hiding.
 */
public class ConversationAdController extends AdController implements AdGate {

	static final String TAG = "[ConversationAdController]";
	/**
	 * Written by onInsetsChanged while active and by onKeyboardStateChanged; updateRectOffset uses
	 * it as the base of the rect container height.
	 */
	private int keyboardHeight;
	/**
	 * Lets requestRectAdIfNeeded skip rect checks within 300 ms of a configuration change.
	 */
	private long lastConfigChangeTime;
	private boolean landscape = false;
	private boolean keyboardUp = false;
	/**
	 * Set by a failed type-1 result in message 2080 while the keyboard is up. The next
	 * keyboard-down with the controller showing consumes it to show the rect instead of the
	 * selected ad.
	 */
	private boolean pendingRestore = false;

	private boolean conversationHeightEnabled = false; //height of conversation has been modified by a rect 

	/**
	 * isBlocked gates banner placement above the keyboard, and its scheduled token is the value
	 * updateAdHeight publishes.
	 */
	private final RefreshScheduler conversationState = new RefreshScheduler(this);
	private final AdSwitcher adViews;

	public ConversationAdController(Activity activity, AdListener listener) {
		super(activity, listener, TAG, AdLog.LogArea.BANNER);
		adViews = new AdSwitcher(getPlacement());
		registerMessages();
		if (AdController.isRectEnabled(true)) {
			adViews.selectSize(AdFormat.RECT);
		}
	}

	// Creates the banner and rect views when ads may be shown
	private void loadAds() {
		// Existing views are kept; new ones are created only when ads are allowed.
		boolean allowAds = !AdManager.isHideAds() && canShowAds();

		// init banner view
		AdDisplayWrapper banner = adViews.getBannerAd();
		if (!banner.hasAdView() && allowAds) {
			banner.setAdView(BannerAdView.getOrCreateView());
		}
		updateBannerAboveKeyboard();

		// init rect view
		AdDisplayWrapper rect = adViews.getRectAd();
		if (!rect.hasAdView() && allowAds) {
			rect.setAdView(RectAdView.getOrCreateView());
		}
	}

	//set focus
	private void requestFocusHolder(View focusHolder) {
		if (!focusHolder.hasFocus()) {
			log("focusHolder - requestFocus");
			focusHolder.requestFocus();
		}
	}

	private void updateAdHeight() {
		// Publishes a tracker value rather than a height. It uses the scheduled token when the
		// keyboard is up, the state is blocked, the banner is loaded, and this controller is
		// showing and active; otherwise it uses -1. A -1 also stops onContainerHeightChanged from
		// overwriting the value.
		boolean hasLoadedBanner = isKeyboardUp() && conversationState.isBlocked() && adViews.getBannerAd().isLoaded();
		boolean isIdle = isShowing() && isActiveController(this);
		if (hasLoadedBanner && isIdle) {
			AdImpressionTracker.setLastNetworkId(conversationState.getScheduledToken());
		} else {
			AdImpressionTracker.setLastNetworkId(-1);
		}
	}

	private void requestRectAdIfNeeded() {
		AdDisplayWrapper rect = adViews.getRectAd();
		boolean hasRect = rect.hasAdView();
		boolean hasRectLoaded = rect.isLoaded();

		// Example: a configuration change at 1000 ms and a call at 1200 ms give 200, which is not
		// above 300, so no check is made.
		if (hasRect && !hasRectLoaded && (System.currentTimeMillis() - lastConfigChangeTime) > 300) {
			PrireTraChecker.checkPrireTraAndNotify(messageHandler, AdFormat.RECT.getValue(), 2);
		}
	}

	// Runs updateAdHeight after the given delay
	private void scheduleHeightUpdate(int delay) {
		ThreadUtils2.postToMainDelayed(this::updateAdHeight, delay);
	}


	private void updateBannerAboveKeyboard() {
		// Uses the same conditions as the tracker update. It is recomputed at the end of most
		// callbacks so the flag follows the latest keyboard and load state.
		boolean shouldBeAbove = isKeyboardUp() && conversationState.isBlocked() && adViews.getBannerAd().isLoaded();
		adViews.getBannerAd().setAboveKeyboard(shouldBeAbove);
		log("BannerAboveKeyboard = " + shouldBeAbove);
	}

	/**
	 * Marks the banner as above the keyboard, but only if the conversation is blocked
	 */
	private void resetBanner() {
		if (conversationState.isBlocked()) {
			adViews.getBannerAd().markAboveKeyboard();
		}
	}

	private void updateRectOffset() {
		int offset = keyboardHeight;
		// Example: an 800 keyboard plus a loaded 150 banner in the blocked state gives a 950 rect
		// container height; otherwise the height is just 800.
		if (conversationState.isBlocked() && adViews.getBannerAd().isLoaded()) {
			offset += adViews.getBannerAd().getAdViewHeight();
		}
		adViews.getRectAd().setContainerHeight(offset);
		conversationHeightEnabled = true;
	}

	private void registerMessages() {
		MessageDispatcher.register(messageHandler,
				2033,
				2062,
				2036,
				2065
		);
	}

	@Override
	public boolean isAdsAboveKeyboardEnabled() {
		return MisadexFeatureFlags.isAdsAboveKeyboardEnabled();
	}

	/**
	 * Hides and pauses the banner when it is the current ad and shown above the keyboard
	 */
	@Override
	public void pauseBannerAboveKeyboard() {
		boolean isIdle = isShowing() && isActiveController(this);
		boolean bannerIsCurrent = adViews.getCurrentAd() == adViews.getBannerAd();
		if (isIdle && isKeyboardUp() && isActive() && bannerIsCurrent && adViews.getBannerAd().isLoaded()) {
			adViews.getBannerAd().resume();
			adViews.getBannerAd().pause();
		}
	}

	@Override
	public boolean isKeyboardUp() {
		return keyboardUp;
	}

	/**
	 * Handles a touch over the ad area
	 *
	 * @param event
	 * @return
	 */
	@Override
	public boolean handleTouch(MotionEvent event) {
		// Returns false, leaving the touch to others, when the switcher is paused, the rect is not
		// ready, or the touch misses the ad.
		if (adViews.isPaused() || !adViews.isRectReady() || !isTouchInAd(event.getX(), event.getY())) {
			return false;
		}
		// A touch while the default ad is not showing brings back the selected ad and consumes the
		// event. Otherwise the touch only collapses a rect whose height updateRectOffset set, and
		// the event is not consumed.
		if (!adViews.isDefaultShowing()) {
			adViews.showSelected(getAdContainer());
			return true;
		} else if (conversationHeightEnabled) {
			adViews.getRectAd().setRectExpanded(false);
			log("LREC enableConversationHeight = false");
			conversationHeightEnabled = false;
		}
		return false;
	}

	@Override
	public final boolean restoreSelectedAd() {
		if (!adViews.isPaused() && !adViews.isDefaultShowing() && adViews.isRectReady()) {
			adViews.showSelected(getAdContainer());
			return true;
		}
		return false;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		// Recorded first so the 300 ms window in requestRectAdIfNeeded starts at this change.
		lastConfigChangeTime = System.currentTimeMillis();
		landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Same branch structure as restoring after a forced hide, but keyed on the new orientation
		// rather than isLandscape().
		if (landscape) {
			log("Configuration changed to Landscape.");
			if (isShowing()) {
				adViews.showBanner(getAdContainer());
			} else {
				adViews.resetToBanner();
			}
			if (isKeyboardUp()) {
				adViews.getCurrentAd().resume();
			}
		} else {
			log("Configuration changed to Portrait.");
			if (isKeyboardUp()) {
				resetBanner();
				adViews.showBanner(getAdContainer());
				updateAdVisibility();
			} else if (isShowing()) {
				adViews.showSelected(getAdContainer());
			} else {
				adViews.activateSelected();
			}
		}
		updateBannerAboveKeyboard();
	}


	/**
	 * When user sends a message, either force a rect request or restart a banner reload
	 */
	@Override
	public void onConversationMessageSent() {
		log("OnConversationMessageSent");
		if (isActive()) {
			AdDisplayWrapper rect = adViews.getRectAd();
			boolean hasRect = rect.hasAdView();
			boolean hasRectLoaded = rect.isLoaded();
			boolean hasBanner = adViews.getBannerAd().hasAdView();
			boolean isCurrentBanner = adViews.getBannerAd().isExpanded();

			// A rect view that has not loaded triggers a rect request path; an expanded rect sends
			// message 2080 with a failed type-1 result, which may set pendingRestore.
			if (hasRect && !hasRectLoaded) {
				if (adViews.getRectAd().isExpanded()) {
					Message msg = Message.obtain();
					msg.what = 2080;
					msg.obj = new Pair<Boolean, Integer>(false, 1);
					sendMessage(msg);
				} else {
					PrireTraChecker.checkPrireTraAndNotify(messageHandler, AdFormat.RECT.getValue(), 1);
				}

			} else if (!hasRect || (!conversationState.isBlocked() && isCurrentBanner)) {
				// Reached when there is no rect view, or when the state is not blocked and the
				// banner is expanded; the reload also needs the keyboard up and a banner view.
				if (isKeyboardUp() && hasBanner) {
					requestAd();
				}
			}
		} else {
			requestAd();
		}
	}


	/**
	 * {@link AdController#onDestroy()}
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		MessageDispatcher.unregister(messageHandler);
		activity = null;
		adViews.releaseAds();
	}

	/**
	 * Stores the keyboard height while the controller is active
	 *
	 * @param kbHeight
	 */
	@Override
	public final void onInsetsChanged(int kbHeight) {
		if (!isActive()) {
			return;
		}

		this.keyboardHeight = kbHeight;
	}

	/**
	 * @param isUp
	 * @param keyboardHeight
	 */
	@Override
	public void onKeyboardStateChanged(boolean isUp, int keyboardHeight) {
		log("Keyboard state changed to keyboard " + (isUp ? "Up" : "Down"));
		keyboardUp = isUp;
		boolean activeController = isShowing() && isActiveController(this);

		View focusView = null;
		// Focus is captured before the ad container changes so it can be restored afterwards.
		if (isUp && activeController && activity != null) {
			View current = activity.getCurrentFocus();
			focusView = current;
		}

		if (isKeyboardUp()) {
			if (activeController) {

				this.keyboardHeight = keyboardHeight;
				// Landscape only resumes the current ad. Portrait switches to the banner, sets its
				// visibility by blocked state, checks the rect, and updates the tracker after 500
				// ms.
				if (isLandscape()) {
					adViews.getCurrentAd().resume();
				} else {
					resetBanner();
					adViews.showBanner(getAdContainer());
					updateAdVisibility();
					requestRectAdIfNeeded();
					scheduleHeightUpdate(500);
				}
			} else {
				// When not showing, only API 30 and later in portrait, with this still the active
				// controller, store the height and reset to the banner. This check reads the
				// landscape field, not isLandscape().
				if (Build.VERSION.SDK_INT >= 30 && isActiveController(this) && !landscape) {
					this.keyboardHeight = keyboardHeight;
					resetBanner();
					adViews.resetToBanner();
				}
			}
		} else {
			scheduleHeightUpdate(0);
			if (activeController) {
				if (isActive()) {
					// A pending rect restore takes priority: the rect height is recomputed from
					// the stored keyboard height before the rect is shown.
					if (pendingRestore) {
						pendingRestore = false;
						updateRectOffset();
						adViews.showRect(getAdContainer());
					} else {
						adViews.showSelected(getAdContainer());
					}
				} else {
					adViews.getCurrentAd().show();
				}
			} else {
				// Not showing: only the switcher's choice changes, to the banner in landscape and
				// to the selected ad in portrait.
				if (landscape) {
					adViews.resetToBanner();
				} else {
					adViews.activateSelected();
				}
			}
		}
		updateBannerAboveKeyboard();

		if (activeController) {
			updateLayout();

			if (focusView != null) {
				// restore focus after the layout change
				View cur = focusView;
				// Restored after 150 ms, after updateLayout; requestFocusHolder skips a view that
				// already has focus.
				ThreadUtils2.postToMainDelayed(() -> requestFocusHolder(cur), 150);
			}
		}
	}

	@Override
	public void onPause() {
		// Same resume-then-destroy order as message 2062, without releasing the ads.
		adViews.getCurrentAd().resume();
		adViews.getCurrentAd().destroy();
		updateBannerAboveKeyboard();
	}

	/**
	 * {@link AdController#onResume()}
	 */
	@Override
	public void onResume() {
		loadAds();

		ViewGroup container = getAdContainer();
		// When the two container lookups differ, the selected ad is activated and keyboardUp is
		// cleared, which sends the check below to the unconditional show.
		ViewGroup containerNow = getAdContainer(true);
		if (container != containerNow) {
			log("OnResume - adContainer changed!");
			adViews.activateSelected();
			keyboardUp = false;
		}
		//attach ads to the current container
		adViews.getCurrentAd().attachTo(containerNow);

		// On API 30 and later, with the keyboard up and the controller active, the ad is shown
		// only in the blocked state, matching updateAdVisibility.
		if (android.os.Build.VERSION.SDK_INT >= 30 && isKeyboardUp() && isActive()) {
			if (conversationState.isBlocked()) {
				adViews.getCurrentAd().show();
			}
		} else {
			adViews.getCurrentAd().show();
		}
		updateBannerAboveKeyboard();
		FullScreenAdController.requestAdNow();
	}

	/**
	 * @param state
	 */
	@Override
	public void onShowStateChanged(boolean state) {
		log("OnShowSateChanged forceHide = " + state);
		// Forced hiding shows the alternate ad and pauses the switcher, which makes handleTouch
		// and restoreSelectedAd return false until the hide is lifted.
		if (state) {
			adViews.showAlternate(getAdContainer());
			adViews.setPaused(true);
			resetState();
		} else {
			adViews.setPaused(false);
			if (isLandscape()) {
				log("OnShowSateChanged [restoreAfterForceHide] - landscape");
				if (isShowing()) {
					adViews.showBanner(getAdContainer());
				} else {
					adViews.resetToBanner();
				}
				if (isKeyboardUp()) {
					adViews.getCurrentAd().resume();
				}
			} else {
				log("OnShowSateChanged [restoreAfterForceHide] - portrait");
				if (isKeyboardUp()) {
					resetBanner();
					adViews.showBanner(getAdContainer());
					updateAdVisibility();
				} else if (isShowing()) {
					adViews.showSelected(getAdContainer());
				} else {
					adViews.activateSelected();
				}
			}
		}
		updateBannerAboveKeyboard();
	}

	/**
	 * Shows the current ad if the conversation is blocked, hides it otherwise
	 */
	private void updateAdVisibility() {
		if (conversationState.isBlocked()) {
			adViews.getCurrentAd().show();
		} else {
			adViews.getCurrentAd().resume();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 2033: {
				if (!isActiveController(this)) {
					return true;
				}
				loadAds();
				// Views are attached and shown now only when showing with the keyboard down;
				// otherwise the keyboard and resume paths place them.
				if (isShowing() && !isKeyboardUp()) {
					adViews.getCurrentAd().attachTo(getAdContainer());
					adViews.getCurrentAd().show();
				}
				return true;
			}

			case 2036: {
				AdExpandLauncher.launchExpandUrl(adViews.getAdSize(), (AdView) adViews.getCurrentAd().getAdView(), msg.obj, activity);
				return true;
			}

			case 2065: {
				AdExpandLauncher.launchMraidResize(adViews.getAdSize(), (AdView) adViews.getCurrentAd().getAdView(), msg.obj, activity);
				return true;
			}

			case 2080: {
				// msg.obj is a Pair of a success flag and a result type; other types are ignored
				// but still consumed.
				Pair<Boolean, Integer> p = (Pair<Boolean, Integer>) msg.obj;
				boolean success = p.first;
				int type = p.second;
				switch (type) {
					case 1: {
						pendingRestore = isActive() && !success && isKeyboardUp();
						if (pendingRestore) {
							requestAd();
						}
						break;
					}
					case 2: {
						adViews.getRectAd().refresh();
						break;
					}
				}
				return true;
			}

			case 2062: {
				// On the next resume or message 2033, loadAds creates views for any wrapper left
				// without one, if ads are allowed.
				adViews.getCurrentAd().resume();
				adViews.getCurrentAd().destroy();
				adViews.releaseAds();
				resetState();
				return true;
			}

			default: {
				return super.handleMessage(msg);
			}
		}
	}


	/**
	 * Schedules a refresh for the given height and updates the tracked value if one is set
	 */
	@Override
	public final void onContainerHeightChanged(int containerHeight) {
		conversationState.scheduleRefresh(containerHeight);
		// Example: a tracked value of -1 stays -1, while a tracked value of 3 becomes the new
		// height, such as 900.
		if (AdImpressionTracker.getLastNetworkId() >= 0) {
			AdImpressionTracker.setLastNetworkId(containerHeight);
		}
	}
}
