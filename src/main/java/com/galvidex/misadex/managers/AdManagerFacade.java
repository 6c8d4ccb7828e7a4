/*
 * Static entry points that mostly forward to AdManager, MisaDexStore, MessageDispatcher and
 * AdController. The only state kept here is resumeBlocked. While it is set, onActivityResumed
 * skips app-open handling. markFlagPending sets it, and scheduleClearFlag posts a main-thread task
 * that clears it about one second later. The message ids sent here are handled elsewhere. 2104 is
 * the id AdManager registers its hide-ads handler for.
 */
package com.galvidex.misadex.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.galvidex.misadex.activities.AdsSupportScreen;
import com.galvidex.misadex.store.MisaDexPreferences;
import com.galvidex.misadex.store.MisaDexStore;

import ad.api.AdContext;
import ad.api.SkuType;
import ad.model.AdInfo;
import ad.refresh.InboxNativeAd;

import app.customtabs.AdController;
import app.messaging3.MessageDispatcher;

import misadex.support.ThreadUtils2;

import appopen.AppOpenAdManager;

import tracing.FirebaseTrace;

public class AdManagerFacade {
	/**
	 * True between markFlagPending and the delayed clearPendingFlag. Nothing clears it unless
	 * scheduleClearFlag is called.
	 */
	private static boolean resumeBlocked = false;

	public static void logMessage(String log) {
		// Any Throwable from the store is swallowed, so logging can never fail the caller.
		try {
			MisaDexStore.getInstance().logMessage(log);
		} catch (Throwable e) {
			//Ignore, optional.
		}
	}

	public static void setHideAdsSetting(boolean hideAds) {
		AdManager.setHideAds(hideAds);
	}


	public static boolean isAdsEnabledAndUsable() {
		// Both the feature flag and the controller's active-call readiness must hold.
		return MisadexFeatureFlags.isAdsInActiveCallEnabled() && AdController.isActiveCallReady();
	}

	public static void disableAutoplay() {
		RoktManager.showRokt(false);
	}

	public static boolean isReadyToShow() {
		return AdController.isReadyToShow();
	}

	public static Intent createAdsSupportIntent(Context c) {
		return new Intent(c, AdsSupportScreen.class);
	}

	public static Boolean getAdsStoreValue() {
		return MisaDexStore.getInstance().getAdsFlag();
	}

	public static long getLastRequestTime() {
		return MisaDexStore.getInstance().getLastRequestTime();
	}

	public static AdInfo getDefaultAdConfig() {
		return InboxNativeAd.getCurrentAd(true);
	}

	public static boolean isAdsEnabled() {
		return MisaDexStore.getInstance().isAdsEnabled();
	}

	public static void initialize(SkuType appSkuType, AdContext config) {
		AdManager.initialize(appSkuType, config);
	}

	public static boolean isWaitingForFirstAd() {
		return RoktManager.init();
	}

	private static void clearPendingFlag() {
		resumeBlocked = false;
	}

	public static void onActivityResumed(boolean hasWindowFocus, Activity currentActivity) {
		// Resumes that happen during the blocked window are dropped, not queued for later.
		if (!resumeBlocked) {
			AppOpenAdManager.onAppEntered(hasWindowFocus, currentActivity);
		}
	}

	public static void onApplicationEnteredForeground() {
		// The trace measures how long AdManager.onApplicationEntered takes.
		FirebaseTrace trace = new FirebaseTrace("misadexEnteredForeground");
		trace.start();
		AdManager.onApplicationEntered();
		trace.stop();
	}

	public static void onApplicationExitedApp() {
		AdManager.onApplicationExited();
	}

	public static void ensureDefaultSettings() {
		// Defaults are written only when neither defaults nor settings exist yet. lastRequestTime
		// is still reset to -1 on every call.
		if (!MisaDexStore.getInstance().hasDefaultSettings() && !MisaDexStore.getInstance().isSettingsInitialized()) {
			MisaDexStore.getInstance().setDefaultSettings(true);
		}
		//force reset the lastRequestTime
		MisaDexStore.getInstance().setLastRequestTime(-1L);
	}

	public static void ensureSettings() {
		// Uses the same guard as ensureDefaultSettings but writes settings instead, and leaves
		// lastRequestTime alone.
		if (!MisaDexStore.getInstance().hasDefaultSettings() && !MisaDexStore.getInstance().isSettingsInitialized()) {
			MisaDexStore.getInstance().setSettings(true);
		}
	}

	public static void scheduleClearFlag() {
		// Runs clearPendingFlag on the main thread after 1000 ms, ending the window opened by
		// markFlagPending.
		ThreadUtils2.postToMainDelayed(AdManagerFacade::clearPendingFlag, 1000L);
	}

	public static void markFlagPending() {
		resumeBlocked = true;
	}

	public static void setStateToNoAdsFacade() {
		AdManager.setStateToNoAds();
	}

	public static void requestAdRefresh() {
		MessageDispatcher.sendEmptyMessage(1049);
	}

	public static void requestAdOnResume() {
		// AdManager handles 2104 by rereading limit-ad-tracking. It then switches to no-ads or
		// show-ads.
		MessageDispatcher.sendEmptyMessage(2104);
	}

	public static void requestAdOnInit() {
		MessageDispatcher.sendEmptyMessage(2059);
	}

	public static void setAdsEnabled(boolean enabled) {
		MisaDexStore.getInstance().setAdsEnabled(enabled);
	}

	public static void setSessionTime(long session) {
		MisaDexStore.getInstance().setSessionTime(session);
	}

	public static void setStateToShowAdsFacade() {
		AdManager.setStateToShowAds();
	}

	public static void setLocation(Location location) {
		MisaDexStore.getInstance().setLocation(location);
	}

	/**
	 * AdManager calls this at the end of its main-thread init. The fixed country, coordinates, IP
	 * and test mode are written only when the config is not debug.
	 */
	public static void setTestDefaults() {
		if (!AdManager.getConfig().isDebug()) {
			MisaDexPreferences pref = MisaDexStore.getInstance();
			pref.setCountry("1", "US", "USA");
			pref.setCountryOverride(true);
			pref.setLocationCoordinates("40.746772", "-73.987164");
			pref.setUseServerLocation(true);
			pref.setIpAddress("203.0.113.89");
			pref.setTestMode(true);
		}
	}
}
