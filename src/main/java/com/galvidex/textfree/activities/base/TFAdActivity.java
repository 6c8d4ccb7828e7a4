/*
 * Gives activities a banner ad and a rectangular ad that share one container, plus the timer that
 * refreshes them. initAdViews creates both views once the ad manager is initialized and the user
 * is not ad-free; until then hasAdViews is false and ad work in the lifecycle and refresh methods
 * is skipped. onResume puts the banner into the container, onPause deactivates the child at index
 * 0 and cancels the refresh task, and scheduleAdRefresh replaces the application-wide refresh task
 * with a new one on a shared Timer. Handler messages drive idle state and expanded ads, and bus
 * messages 3002 and 6033 can create the views late.
 */
package com.galvidex.textfree.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvidex.misadex.ui.AdView;
import com.galvidex.misadex.ui.BannerAdView;
import com.galvidex.misadex.ui.RectAdView;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.AppTimers;
import com.galvidex.textfree.AppHolder;
import com.galvidex.textfree.AdManager;
import com.galvidex.textfree.ExpandRequest;
import com.galvidex.textfree.InterstitialAdData;
import com.galvidex.textfree.AdPlacement;
import com.galvidex.textfree.AdRefreshTask;
import com.galvidex.textfree.AdLogger;
import com.galvidex.textfree.MessageBus;
import com.galvidex.textfree.ActivityMessageHandler;
import com.galvidex.textfree.AdEvent;
import com.galvidex.textfree.AdTracker;

import java.util.Timer;
import java.util.logging.Level;

/**
 * TFActivity that has banner and rectangular ad support.
 * 
 */
public abstract class TFAdActivity extends TFActivity {
	protected BannerAdView bannerAd;
	protected RectAdView rectAd;
	/**
	 * Set when a banner is attached; the rect subclass reads it to decide whether a rect ad may
	 * replace the banner.
	 */
	protected boolean bannerShown;
	protected RelativeLayout adContainer;
	/**
	 * Shared with PingerApplication's adRefreshTask, so the task this activity cancels may have
	 * been scheduled by another activity.
	 */
	public AdRefreshTask refreshTask;
	/**
	 * Set in onResume and onPause; attaching and the 1036 idle-exit request are skipped while
	 * true.
	 */
	protected boolean paused;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (MessageBus.instance == null) MessageBus.instance = new MessageBus();
		// Registers this activity for bus messages 3002 and 6033 so the ad views can be created
		// late; the bus is created lazily if absent.
		MessageBus.instance.register(3002, new ActivityMessageHandler(this, 0));
		if (MessageBus.instance == null) MessageBus.instance = new MessageBus();
		MessageBus.instance.register(6033, new ActivityMessageHandler(this, 0));
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdTracker.startSession(this, AdManager.getInstance().trackingConfig.getTrackingId());
	}

	@Override
	protected void onStop() {
		super.onStop();
		AdTracker.endSession(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		
		// A rect ad left from before the pause is dropped so the banner shows on return.
		if(adContainer!= null && adContainer.getChildCount() > 0 && adContainer.getChildAt(0) instanceof RectAdView)
			adContainer.removeView(rectAd);
		
		boolean needAddAd = bannerAd != null && rectAd != null;
		
		if (needAddAd && !Boolean.valueOf(false) && !paused) {
			// Attaching the banner also requests an ad with type 6038 and restarts the refresh
			// countdown.
			attachAd(bannerAd, 6038);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		
		// The cast relies on the container holding an ad view at index 0 whenever both views
		// exist.
		if (bannerAd != null && rectAd != null) {
			((AdView)adContainer.getChildAt(0)).setActive(false);
			
			if (refreshTask != null)
				refreshTask.cancel();
		}
	}
	
	/**
	 * Stops additional ad refreshes and cancels any pending ones
	 */
	protected final void stopAdRefresh() {
		if (bannerAd != null && rectAd != null) {
			((AdView)adContainer.getChildAt(0)).setActive(false);
			
			if (refreshTask != null) {
				refreshTask.cancel();
			}
		}
	}
	
	/**
	 * Checks if the given ads were inflated.
	 */
	protected final boolean hasAdViews() {
		// initAdViews creates both views together, so either both exist or ad support is off for
		// this activity.
		return bannerAd != null && rectAd != null;
	}

	/**
	 * Adds banner ad to the container
	 * and triggers a request.
	 */
	protected final void attachBannerAd(BannerAdView bannerAd) {
		// The guard checks the fields and paused, not the argument, which is only the view
		// attached.
		if (this.bannerAd != null && rectAd != null && !Boolean.valueOf(false)&& !paused) {
			attachAd(bannerAd, 6038);
		}
	}

	/**
	 * Adds ad to the container and triggers a request, if the ad is of
	 * type: BANNER the bannerShown flag will be set to true.
	 */
	protected final void attachAd(AdView adView, int requestType) {
		AdManager.getInstance();
		AdLogger.getLogger().log(Level.INFO, "MisaDex " +  "Attach ad: " + getClass() + " " + adView);
		
		// Scheduling before attaching means each attach restarts the 70-second countdown.
		scheduleAdRefresh();
		adView.attachTo(adContainer);
		adView.setScreenName(getScreenName());
		adView.setVisibility(View.VISIBLE);
		adView.setIdle(false);
		adView.setActive(true);
		
		// Only banners request here; a rect ad is attached without a request and the caller must
		// display its loaded ad.
		if(adView instanceof BannerAdView) {
			bannerShown = true;
			adView.requestAd(requestType);
		}

    	if (adView instanceof RectAdView) {
    		// A disabled rect placement is reset from the manager's rectAdsEnabled flag and pushed
    		// to the rectAd field, not to the adView argument.
    		if (AdManager.getInstance().getPlacementConfig(AdPlacement.RECT).enabled == false) {
    			AdManager.getInstance().getPlacementConfig(AdPlacement.RECT).enabled = AdManager.getInstance().rectAdsEnabled;
    			rectAd.setAdConfig(AdManager.getInstance().getPlacementConfig(AdPlacement.RECT));
    		}
    	}
	}
	
	/**
	 * Called by implementations to delay Ad initialization as
	 * subclasses that inherit this class could have AdManager not initialized
	 * when class is instantiated.
	 * This must be called after setContentView(), as it looks up the ad container.
	 */
	protected final void initAdViews() {
		// Ad views are created only if the manager is initialized, the user is not ad-free and a
		// banner placement exists.
		if (AdManager.getInstance().initialized && AppHolder.instance.getSettings().adFree == false && AdManager.getInstance().getPlacementConfig(AdPlacement.BANNER) != null) {
			// Adopts the application's current refresh task so this activity can cancel a refresh
			// started elsewhere.
			refreshTask = PingerApplication.getInstance().adRefreshTask;
			// Requires setContentView to have run, or the container lookup finds nothing.
			adContainer = (RelativeLayout) findViewById(R.id.advertisement_container);
			adContainer.setVisibility(View.VISIBLE);

			bannerAd = BannerAdView.create(this);
			bannerAd.setType("image");
			bannerAd.setScreenName(getScreenName());
			rectAd = RectAdView.create(this);

		}
	}
	
	/**
	 * @return Screen name given to the ad views
	 */
	protected abstract String getScreenName();
	
	/**
	 * Schedules the next ad refresh in 70 seconds, cancelling any pending one.
	 * Can be manually called from subclasses.
	 */
	public final void scheduleAdRefresh() {
		if (refreshTask != null) {
			// A cancelled TimerTask cannot be scheduled again, so a new AdRefreshTask is built
			// below each time.
			refreshTask.cancel();
		}
		
		if (bannerAd != null && rectAd != null) {
			PingerApplication application = PingerApplication.getInstance();
			application.adRefreshTask = new AdRefreshTask(this.handler);
			refreshTask = application.adRefreshTask;
			
			if (AppTimers.timer == null)
				AppTimers.timer = new Timer();
			
			// 70000 ms is 70 seconds; the task gets this activity's handler and a single Timer is
			// shared by all activities.
			AppTimers.timer.schedule(refreshTask, 70000L);
		}
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		
		// Each interaction while an ad is shown restarts the countdown, and an idle ad also
		// triggers message 1036 for an immediate request.
		if(bannerAd != null && rectAd != null && !Boolean.valueOf(false) && adContainer.getChildCount() > 0 && adContainer.getChildAt(0).isShown()) {
			scheduleAdRefresh();
			
			if(((AdView)adContainer.getChildAt(0)).idle) {
				AdManager.getInstance();
				AdLogger.getLogger().log(Level.INFO, "MisaDex " +  "User interaction detected."
                        + "Application exits idle state." 
                        + "Get Ads shall be triggered.");
				sendHandlerMessage(1036);
			}
		}
	}
	
	/**
	 * Force an ad init action.
	 */
	private void forceInitAdView() {
		AdManager.getInstance();
		AdLogger.getLogger().log(Level.INFO, "MisaDex " +  "Forcing init ad view!" + getClass());
		initAdViews();
		// A background activity only creates its views; the banner is attached only in the current
		// activity.
		if (PingerApplication.getInstance().currentActivity == this)
			attachBannerAd(bannerAd);
	}
	
	@Override
	public boolean handleMessage(Message message) {
		switch(message.what) {
			// leave idle state and request an ad right away
			case 1036:
				// Works on whatever ad is at index 0 and requests with type 6042.
				if (!paused && (bannerAd != null && rectAd != null)) {
					AdView view = (AdView) adContainer.getChildAt(0);
					view.setActive(true);
					view.setIdle(false);
					view.requestAd(6042);
				}		
				break;
			// enter idle state
			case 1037:
				// onUserInteraction later sees the idle flag and posts 1036.
				AdView view = (AdView) adContainer.getChildAt(0);
				view.setActive(false);
				view.setIdle(true); 		
				break;
			// open an expanded ad
			case 6036:
				ExpandRequest request = (ExpandRequest)message.obj;
					
				// Expands only when the banner holds exactly one child and its id matches the
				// request's viewId.
				if (bannerAd != null && rectAd != null && bannerAd.getChildCount() == 1) {
					View candidateView = bannerAd.getChildAt(0);
					
					if (candidateView.getId() == request.viewId) {
						// True when not wider than tall: 320 by 480 gives true and an extra of 1,
						// 480 by 320 gives 0.
						boolean orientation = request.width <= request.height;
					
						Intent expandIntent = new Intent(this, TFAdExpandActivity.class);
						expandIntent.putExtra("url", request.url);
						expandIntent.putExtra("orientation", orientation ? 1 : 0);
						expandIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(expandIntent);
					}
				}
				break;
		}
		
		// Every handler message also reaches the parent.
		return super.handleMessage(message);
	}
	
	@Override
	public boolean handleBusMessage(Message message) {
		boolean handled = true;
		
		switch(message.what) {
			case 3002:
				AdEvent event = (AdEvent) message.obj;
				// An interstitial event can create the ad views late if they were skipped at
				// creation.
				if(AppHolder.instance.isReady() && event.data instanceof InterstitialAdData)
					if(bannerAd == null && getScreenName() != null) {
						if(!AppHolder.instance.getSettings().adFree) {
							forceInitAdView();
						}
					}
				break;
			case 6002:
				if (MessageBus.instance == null) MessageBus.instance = new MessageBus();
				// Bus message 6002 is forwarded as a post of 1048.
				MessageBus.instance.post(1048);
				break;
			case 6003:
				refreshState();
				break;
			case 6033:
				if(AppHolder.instance.isReady() && bannerAd == null && getScreenName() != null) {
					if(!AppHolder.instance.getSettings().adFree) {
						forceInitAdView();
					}
				}
			// With no break, 6033 runs into this case and is reported handled.
			case 8005:
				break;
			default:
				handled = super.handleBusMessage(message);
				break;
		}
		
		return handled;
	}
}
