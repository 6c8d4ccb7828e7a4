package com.galvidex.misadex.managers;

import android.app.Activity;
import android.location.Location;
import android.os.Message;
import android.os.SystemClock;

import com.galvidex.misadex.analytics.AdAnalytics;
import com.galvidex.misadex.store.MisaDexPreferences;
import com.galvidex.misadex.store.MisaDexStore;
import com.galvidex.misadex.ui.BannerAdView;
import com.galvidex.misadex.ui.RectAdView;

import callbacks.AdListener;

import ad.api.AdContext;
import ad.api.SkuType;

import ad.fetch.AdFetcher;

import ad.refresh.InboxNativeAd;
import ad.refresh.InboxNativeAdHandler;

import ad.report.CachedAdReporter;

import ad.types.AdFormat;
import ad.types.AdRequestType;
import ad.types.AdServerConnectManager;
import ad.types.BannerAdLayout;

import ads.PingerLimit;

import ads.lock.SdkHandler;

import ads2.DefaultAd;

import app.ads.AdConfigurator;

import app.misadex.log.AdLog;
import app.misadex.log.AdLog.LogArea;

import app.fullscreen.FullScreenAdController;

import app.messaging3.MessageDispatcher;

import misadex.support.AdLogger;
import misadex.support.FirstImpressionTracker;
import misadex.support.GetAdResponseCache;
import misadex.support.LocationHelper;
import misadex.support.StringUtils;
import misadex.support.SupportInitializer;
import misadex.support.ThreadUtils2;
import misadex.support.UserAgentInitializer;

import appopen.AppOpenAdManager;

import listeners.DefaultAdListener;

import net.rentarex.Request2;

import ad.mraid.OmidSession;

import tracing.FirebaseTrace;

import debug.Preconditions;

import java.util.Set;
import java.util.logging.Level;

/**
 * Manager for working with ads.<br>
 * Use initialize with the appropriate SkuType parameter
 */
public class AdManager {

    /**
     * Static state shared by every caller; adConfig and appType stay null until initialize runs,
     * and most methods below read adConfig.
     */
    private static final AdServerConnectManager adState;
    private static SkuType appType;
    private static AdContext adConfig;
    private static AdConfigurator adLoader;
    private static final SdkHandler impressionTracker;
    private static final DefaultAd bannerAdController;
    private static final DefaultAd rectAdController;
    private static final AdListener adListener;

    static {
        // Controllers and tracker are built once at class load, so they survive the switches
        // between the no-ads and show-ads states.
        adState = new AdServerConnectManager();
        impressionTracker = new SdkHandler();
        bannerAdController = new DefaultAd(BannerAdLayout.BANNER);
        rectAdController = new DefaultAd(BannerAdLayout.LREC);
        adListener = new DefaultAdListener();
    }

    /**
     * Branches on limit-ad-tracking alone. setStateToShowAds still rechecks isHideAds, so a
     * non-premium config stays without ads even when this reports false.
     */
    private static void onHideAdsChanged(Message msg) {
        if (AdManager.getConfig().isLimitAdTracking()) {
            logDebug("HideAds changed to True. Removing ads.");
            setStateToNoAds();
            AdAnalytics.logHideAdsChanged(true);
        } else {
            logDebug("HideAds changed to False.");
            setStateToShowAds();
            AdAnalytics.logHideAdsChanged(false);
        }
    }

    private static void resetAdControllers() {
        bannerAdController.loadOrRequestAd();
        rectAdController.loadOrRequestAd();
    }

    private static void logDebug(String message) {
        AdLog.debugLog(LogArea.BASIC, "[AdManagerTextFree] " + message);
    }

    /**
     * Ads are only requested and the controllers reloaded when isHideAds is false; the final log
     * line is written in both modes.
     */
    public static void onApplicationEntered() {
        logDebug("[onApplicationEntered] isAutomationBuild : " + AdLogBuffer.isEnabled());
        if (!isHideAds()) {
            logDebug("[onApplicationEntered] Misadex Enabled to Show Ads.");
            adState.requestAdServerConnect();
            resetAdControllers();
            logDebug("[onApplicationEntered] Request FullScreen Ad in 3 seconds.");
            FullScreenAdController.closeFyberActivityDelayed();
            FirstImpressionTracker.initTrackers();
        } else {
            logDebug("[onApplicationEntered] Misadex in HideAds mode.");
        }
        AdLogger.logAlways("[OnApplicationEntered]");

    }

    public static void onApplicationExited() {
        logDebug("[onApplicationExited]");

        AppOpenAdManager.onAppExited();

        AdAnalytics.logAdImpression();

    }

    /**
     * Must run before any message 2104 is sent, or that hide-ads change is not handled.
     */
    private static void registerHideAdsHandler() {
        OmidSession.init();
        MessageDispatcher.register(msg -> onHideAdsChanged(msg), 2104);
    }

    /**
     * Use this method to override all other HideAds state and force no ads to show at all.
     */
    public static void setStateToNoAds() {
        // Order matters: pending fetches are cancelled and the request executor purged before
        // controllers, views and caches are cleared, so no late response refills them.
        logDebug("Setting state to: NO Ads.");
        MessageDispatcher.sendEmptyMessage(2062);
        impressionTracker.resetAll();
        for (AdRequestType type : AdRequestType.values()) {
            AdFetcher.cancelFetch(type);
        }
        AdNetworkBase.getInstance();
        Request2.purgeExecutor();

        bannerAdController.clearAd();
        rectAdController.clearAd();

        // The views may not exist yet, hence the null checks before releasing.
        if (BannerAdView.getInstance() != null) {
            BannerAdView.getInstance().releaseView();
        }

        if (RectAdView.getInstance() != null) {
            RectAdView.getInstance().releaseView();
        }

        FullScreenAdController.release();

        InboxNativeAdHandler.handleNativeAdDelete();
        // Both stores are emptied last, so only ad state from before this call is dropped.
        MisaDexStore.getInstance().clear();
        GetAdResponseCache.getInstance().clear();
    }

    /**
     * Switches to the state where ads are shown, unless ads are hidden.
     */
    public static void setStateToShowAds() {
        // Does the same work as the show-ads branch of onApplicationEntered, without the
        // full-screen and first-impression steps.
        if (!isHideAds()) {
            MessageDispatcher.sendEmptyMessage(2033);
            logDebug("[setStateToShowAds] Misadex Enabled to Show Ads.");
            adState.requestAdServerConnect();
            resetAdControllers();
        } else {
            logDebug("[setStateToShowAds] Misadex in HideAds mode.");
        }
    }

    public static void setHideAds(boolean hideAds) {
        MisaDexStore.getInstance().setHideAds(hideAds);
    }

    /**
     * Runs after initialize has set adConfig; it reads adConfig's context and stored preferences.
     */
    private static void continueInitOnMainThread() {
        long startTime = SystemClock.elapsedRealtime();

        if (MisaDexStore.getInstance().isLogLevelOverridden()) {
            // Level.parse throws IllegalArgumentException if the stored name is not a level name
            // or number.
            AdLog.setLevel(java.util.logging.Level.parse(MisaDexStore.getInstance().getLogLevel()));
        }

        //Init each debug enabled level stored in preferences
        for(LogArea l : LogArea.values()) {
            AdLog.setEnabled(l, MisaDexStore.getInstance().isAreaEnabled(l));
        }
        adState.loadFromSettings();
        InboxNativeAd.loadAdFromStorage();
        UserAgentInitializer.initUserAgentIfStale(adConfig.getContext());

        SupportInitializer.init();

        AdManagerFacade.setTestDefaults();

        logDebug("AdManager continuedInitOnMainThread took " + (SystemClock.elapsedRealtime() - startTime) + "ms.");
    }

    /**
     * Get the Misadex Session ID
     *
     * @return The SessionId
     */
    public static String getAdSessionId() {
        return adState.getTarget();
    }

    /**
     * Get the Misadex app type for this session
     *
     * @return The app type
     */
    public static SkuType getAppType() {
        return appType;
    }

    /**
     * Get the cached configuration
     *
     * @return AdConfig
     */
    public static AdContext getConfig() {
        return adConfig;
    }

    /**
     * Gets the AdTag URL
     *
     * @return The AdTag URL
     */
    public static String getAdTag() {
        return adState.getClickLocationUrl();
    }

    /**
     * Gets the current publisher id
     *
     * @return The overridden publisher id if one is set, otherwise the stored one
     */
    public static String getPublisherId() {
        // An override in the store takes priority over the value held by the server-connect state.
        return MisaDexStore.getInstance().hasPublisherIdOverride() ? MisaDexStore.getInstance().getPublisherIdOverride() : adState.getClientIp();
    }

    /**
     * Get the country code.
     *
     * @return - The country code, e.g.: 'US'.
     */
    public static String getCountryCode() {
        // Country and region both follow the same rule: a location override wins over the stored
        // codes.
        return MisaDexStore.getInstance().hasLocationOverride() ?
                MisaDexStore.getInstance().getLocationOverride().getCountryCode() :
                MisaDexStore.getInstance().getStoredCountryCode();
    }

    /**
     * Get the region code.
     *
     * @return - The region code, e.g.: 'FL'.
     */
    public static String getRegionCode() {
        return MisaDexStore.getInstance().hasLocationOverride() ?
                MisaDexStore.getInstance().getLocationOverride().getRegionCode() :
                MisaDexStore.getInstance().getStoredRegionCode();
    }

    /**
     * Gets the current activity in the top of the stack
     *
     * @return The top Activity
     */
    public static Activity getCurrentActivity() {
        return MisadexActivityLifecycleObserver.getCurrentActivity();
    }

    public static DefaultAd getAdController(AdFormat type) {
        // Every format other than RECT, null included, gets the banner controller.
        return type == AdFormat.RECT ? rectAdController : bannerAdController;
    }

    /**
     * Gets the loader object
     *
     * @return The loader object
     */
    public static AdConfigurator getAdLoader() {
        return adLoader;
    }

    /**
     * Gets the ad zone
     *
     * @return The ad zone
     */
    public static String getAdZone() {
        return adState.getGetAdUrl();
    }

    /**
     * Determine if ads are enabled
     *
     * @return True if ads are enabled. False if they are disabled
     */
    public static boolean isAdEnabled() {
        return adState.getHasCustomIabCategories();
    }

    /**
     * Gets the iab categories as ADN ids
     *
     * @return The array of ADN ids
     */
    public static String[] getAdnIds() {
        return adState.getIabCategories();
    }

    /**
     * Get the comma separated IAB categories
     *
     * @return Return the String representation
     */
    public static String getAdnIdsString() {
        return StringUtils.joinWithComma(adState.getIabCategories());
    }

    /**
     * Gets the ad limits for the impression
     *
     * @return the ad limit settings, or null in automation builds
     */
    public static PingerLimit[] getAdLimits() {
        // Null here means no limits; PrireTraChecker.checkLimits treats null as never reached, so
        // automation builds are never limited.
        return AdLogBuffer.isEnabled() ? null : adState.getImpressionLimits();
    }

    /**
     * Gets the user location
     *
     * @return The resolved location
     */
    public static Location getUserLocation() {
        // resolveLocation returns a pair; only its first element, the location, is used.
        return LocationHelper.resolveLocation(adState.isUseServerLocation(), adState.getServerLocation()).first;
    }

    /**
     * Get the last refresh time
     *
     * @return timestamp in milliseconds.
     */
    public static long getLastRefreshTime() {
        return adState.getRefreshTimeMillis();
    }

    /**
     * Gets the ad limits for the network calls
     *
     * @return The requests limits, or null in automation builds
     */
    public static PingerLimit[] getAdLimitsForNetworks() {
        return AdLogBuffer.isEnabled() ? null : adState.getRequestLimits();
    }

    /**
     * Gets the impression tracking object
     *
     * @return The impression tracking object
     */
    public static SdkHandler getImpressionTracker() {
        return impressionTracker;
    }

    /**
     * Gets the ad listener object
     *
     * @return The ad listener object
     */
    public static AdListener getAdListener() {
        return adListener;
    }

    /**
     * Gets the current runtime updated ADNs
     *
     * @return The set of ADNs that are currently supported
     */
    public static Set<String> getAdnSet() {
        return adState.getSupportedAdNetworks();
    }

    /**
     * Initializes the ad manager
     */
    public static void initialize(SkuType appSkuType, AdContext config) {
        long startTime = SystemClock.elapsedRealtime();
        // appType and adConfig are assigned before the null check, and isHideAds below depends on
        // adConfig being set.
        appType = appSkuType;
        adConfig = config;

        Preconditions.check(appSkuType != null, "parameter is null!");
        if (appSkuType == SkuType.TFVA) {
            FirstImpressionTracker.setPerformanceEnabled(true);
        } else {
            FirstImpressionTracker.setPerformanceEnabled(false);
        }
        FirebaseTrace trace = new FirebaseTrace("misadexColdStart");
        trace.start();

        if (adConfig.isDebug()) {
            AdLog.setLevel(java.util.logging.Level.ALL);
            AdLog.setAllEnabled(true);
        }
        //Init MisaDexStore
        final MisaDexPreferences misaDexPreferences = MisaDexStore.getInstance();
        // The store is only initialized when the preferences instance really is an MisaDexStore.
        if (misaDexPreferences instanceof MisaDexStore) {
            final boolean isProduction = !config.isDebug();
            ((MisaDexStore) misaDexPreferences).initialize(config.getContext(), isProduction);
        }
        //init the constants instance
        Constants.initialize();
        adLoader = new AdConfigurator(appType);
        // The hide-ads handler is registered before the show-ads message goes out, so later
        // hide-ads messages are handled.
        registerHideAdsHandler();
        CachedAdReporter.onEntireAdCacheDiscarded();
        if (!isHideAds()) {
            MessageDispatcher.sendEmptyMessage(2033);
            logDebug("Misadex Enabled to Show Ads.");
        } else {
            logDebug("Misadex in HideAds mode.");
        }
        // The trace and the timing log below cover only the synchronous part; the posted work logs
        // its own duration.
        ThreadUtils2.postToMain(() -> AdManager.continueInitOnMainThread());

        trace.stop();

        logDebug("AdManager initialized in " + (SystemClock.elapsedRealtime() - startTime) + "ms.");

    }

    public static boolean isHideAds() {
        // Automation builds never hide ads. Non-premium configs always hide them. Premium configs
        // hide them only under limit-ad-tracking.
        if (AdLogBuffer.isEnabled()) {
            return false;
        } else if (!adConfig.isPremium()) {
            return true;
        } else {
            return adConfig.isLimitAdTracking();
        }
    }

}
