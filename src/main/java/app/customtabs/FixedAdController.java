/*
 * Shows a single ad of one format, banner or rect, in the ad container through one
 * AdDisplayWrapper. initializeAndShowAdView creates and shows the view on resume or on message
 * 2033. Forced hiding, which an open keyboard also triggers, is remembered in forceHidden so that
 * a later show respects it. setRectType changes the format only while nothing is loaded or
 * showing.
 */
package app.customtabs;

import android.app.Activity;
import android.os.Message;

import ad.inmemory.AdDisplayWrapper;
import ad.types.AdFormat;
import app.misadex.log.AdLog;
import app.messaging3.MessageDispatcher;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.ui.AdView;
import com.galvidex.misadex.ui.BannerAdView;
import com.galvidex.misadex.ui.RectAdView;

public class FixedAdController extends AdController {

	/**
	 * Starts with no view. It is filled once ads may be shown, and emptied by message 2062,
	 * onDestroy, hideAdAndInvalidateContainer and a type switch.
	 */
	private final AdDisplayWrapper adView = new AdDisplayWrapper(null);
	private boolean forceHidden = false;
	private AdFormat adType;


	FixedAdController(AdFormat adType, String tag, AdLog.LogArea logArea, Activity activity, AdListener listener) {
		super(activity, listener, tag, logArea);
		this.adType = adType;
		setupMessageHandling();
	}

	private boolean canShowAd() {
		boolean allowAds = !AdManager.isHideAds() && canShowAds();
		return allowAds;
	}

	private void initializeAndShowAdView() {
		if (!isActiveController(this)) {
			log("InitializeAndShowAdView. Not Active Controller.");
			return;
		}
		// A view is created at most once; an existing view is reused even if ads have since been
		// hidden.
		if (canShowAd() && !adView.hasAdView()) {
			log("InitializeAndShowAdView - Initialize.");
			adView.setAdView(isRectType() ? RectAdView.getOrCreateView() : BannerAdView.getOrCreateView());
		}
		if (isShowing()) {
			log("InitializeAndShowAdView - Show. AdView isInitialized = " + adView.hasAdView());
			adView.attachTo(getAdContainer());
			adView.setPlacement(getPlacement());
			// A forced hide still attaches and places the view, but does not show it.
			if (!forceHidden) {
				adView.show();
			}
			if (isRectType()) {
				adView.setRectExpanded(false);
			}
		}
	}

	private void setupMessageHandling() {
		MessageDispatcher.register(messageHandler,
				2033,
				2062,
				2036,
				2065
		);
	}

	/**
	 * {@link AdController#onDestroy()}
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		MessageDispatcher.unregister(messageHandler);
		activity = null;
		adView.setAdView(null);
	}

	@Override
	public void onKeyboardStateChanged(boolean isUp, int keyboardHeight) {
		log("keyboard state changed keyboardUp=" + isUp);
		// Keyboard up acts as a forced hide and keyboard down lifts it, replacing any forced-hide
		// state set earlier.
		onShowStateChanged(isUp);
	}

	/**
	 * {@link AdController#onResume()}
	 */
	@Override
	public void onResume() {
		initializeAndShowAdView();
	}

	@Override
	public void onPause() {
		adView.resume();
		adView.destroy();
	}

	/**
	 * @param state
	 */
	@Override
	public void onShowStateChanged(boolean state) {
		log("onShowStateChanged forceHide=" + state);
		forceHidden = state;
		// The flag is always stored. The view itself changes only while showing and active;
		// otherwise the flag takes effect at the next initializeAndShowAdView.
		if (isShowing() && isActiveController(this)) {
			if (state) {
				log("AdView hide");
				adView.resume();
			} else {
				adView.show();
				log("AdView show");
			}
			updateLayout();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 2033: {
				// An existing view is not re-attached here; onResume does that through
				// initializeAndShowAdView.
				if (adView.hasAdView()) {
					//we are already initialized. Don't bother
					return true;
				}
				initializeAndShowAdView();
				return true;
			}

			case 2062: {
				//hide, destroy and remove the ad
				adView.resume();
				adView.destroy();
				adView.setAdView(null);
				resetState();
				return true;
			}

			case 2036: {
				AdExpandLauncher.launchExpandUrl(adType, (AdView) adView.getAdView(), msg.obj, activity);
				return true;
			}

			case 2065: {
				AdExpandLauncher.launchMraidResize(adType, (AdView) adView.getAdView(), msg.obj, activity);
				return true;
			}

			default: {
				return super.handleMessage(msg);
			}
		}
	}

	public void hideAdAndInvalidateContainer() {
		adView.resume();
		adView.destroy();
		adView.setAdView(null);
		invalidateContainer();
		log("Hide ad and invalidate adContainerProvider.");
	}

	public boolean isRectType() {
		return adType == AdFormat.RECT;
	}

	public void setRectType(boolean isRect) {
		if (isRectType() == isRect) {
			return;
		}
		// Switching is refused while an ad is loaded or showing, so a banner on screen stays a
		// banner.
		if (adView.isLoaded() || isShowing()) {
			return;
		}
		// The old view is discarded so the next initializeAndShowAdView creates one of the new
		// format.
		adView.resume();
		adView.destroy();
		adView.setAdView(null);

		adType = isRect ? AdFormat.RECT : AdFormat.BANNER;
		setLogArea(isRect ? AdLog.LogArea.LREC : AdLog.LogArea.BANNER);
		setLogTag(isRect ? "[LRecAdController]" : "[BannerAdController]");

		log("Switched AdController Type.");
	}
}
