package appopen;

import android.app.Activity;

import ad.types.AdFormat;
import ad.types.AdRequestType;
import ad.types.FullScreenAdLayout;
import ad.types.RemoteConfig;
import ad.api.AdWaterfall;
import app.ads.fullscreen.FullScreenAdManager;
import misadex.support.ThreadUtils2;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.managers.AdLogBuffer;
import com.galvidex.misadex.managers.MisadexFeatureFlags;
import com.galvidex.misadex.store.MisaDexStore;

/**
 * Controller class for App Open Ads functionality. It creates the full screen ad manager for App Open ads
 * and requests/shows the ads when the app is entered or exited.
 */
public class AppOpenAdManager {

    /**
     * Created lazily by initManager and never reset to null. destroy only stops its requests.
     */
    private static FullScreenAdManager manager;
    /**
     * Read and cleared by the next onAppEntered.
     */
    private static boolean skipNextOpportunity = false;

    /**
     * Detect if the app open is enabled by the feature flag and ads are not hidden
     */
    static boolean isEnabled() {
        // With AdLogBuffer enabled, both the feature and hide-ads check here and the capping check
        // are bypassed.
        if (AdLogBuffer.isEnabled()) {
            return true;
        }

        // Any exception from the hide-ads or feature-flag lookup disables app open ads.
        try {
            return !(AdManager.isHideAds() || !MisadexFeatureFlags.isAppOpenAdsEnabled());
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isNotCapped() {
        if (AdLogBuffer.isEnabled()) {
            return true;
        }

        int capping = getAppOpenCap();
        FullScreenAdManager.logVerbose(AdFormat.APP_OPEN, "Check capping of " + capping + " seconds");

        long currentTime = System.currentTimeMillis();
        long lastTime = MisaDexStore.getInstance().getLastAppOpenTime();

        // The stored time is set on exit and on display. With the default 60 s cap, an ad is
        // allowed only once more than 60,000 ms have passed.
        return (currentTime - lastTime) > (capping * 1000L);
    }

    /**
     * Starting from 10, this checks once now and then up to 10 more times, 150 ms apart (about 1.5
     * s), waiting for the top activity to differ from the one passed in. If it never changes, no
     * ad is shown.
     */
    private static void retryShowOnSplash(Activity activity, int retryNo) {
        logDebug("checkSplashScreen retryNo=" + (11-retryNo));
        Activity topActivity = AdManager.getConfig().getActivity();
        if (topActivity != null && topActivity != activity) {
            // Currently active activity is no more the one
            // from when the onAppEntered was called.
            // It means app is now on it's own and no longer on splashscreen
            // so we can directly attempt to show!
            showAdIfLoaded();
        } else if (retryNo > 0) {
            // we will retry because top activity not yet fetched,
            // or it is still the same one
            int delay = 150;
            // Goes through retryShowSplash, which lowers the count by one. The call stops
            // rescheduling once it reaches zero.
            ThreadUtils2.postToMainDelayed(() -> AppOpenAdManager.retryShowSplash(activity, retryNo), delay);
        }
    }

    private static void retryShowSplash(Activity activity, int retryNo) {
        retryShowOnSplash(activity, retryNo - 1);
    }

    // **************  Public entry points of this class ****************

    public static void destroy() {
        if (manager != null) {
            manager.stopRequests();
        }
    }

    /**
     * App open capping in seconds.
     */
    public static int getAppOpenCap() {
        return RemoteConfig.getInt("appOpenCap", 60);
    }

    public static AdWaterfall getLoadedAd() {
        return manager == null ? null : manager.getRequestManager();
    }

    /**
     * Synchronized so that concurrent entry or exit calls create only one manager, with up to 8
     * requests in parallel.
     */
    private static synchronized void initManager() {
        if (manager == null) {
            int maxParallelBatchSize = 8;
            manager = new FullScreenAdManager(FullScreenAdLayout.APP_OPEN, AdRequestType.APP_OPEN, maxParallelBatchSize);
            FullScreenAdManager.logVerbose(AdFormat.APP_OPEN, "[AppOpenAdManager] maxParallelBatchSize="+maxParallelBatchSize);
        }
    }

    static void logDebug(String m) {
        FullScreenAdManager.logVerbose(AdFormat.APP_OPEN, m);
    }

    static void logWarning(String m) {
        FullScreenAdManager.logInfo(AdFormat.APP_OPEN, m);
    }

    /**
     * Note that we don't differentiate here if the app is entered the first time,
     * because we want AppOpenAd to be displayed not only on Splashscreen,
     * but also when app is closed for some time (i.e. inactive in background) and re-opened.
     *
     * @param isSplash - true if the app is entered first time (splash is going to be shown to user)
     * @param activity - the activity which was opened on FirstEnter
     */
    public static void onAppEntered(boolean isSplash, Activity activity) {
        initManager();
        logDebug("onAppEntered");

        // Skip opportunity could be triggered earlier to avoid showing an ad on the next app enter.
        if (skipNextOpportunity) {
            logDebug("Skipping current AppOpenOpportunity (skipNextAppOpenOpportunity was set)");
            // Cleared before returning, so exactly one opportunity is skipped, and no ad is
            // requested for it.
            skipNextOpportunity = false;
            return;
        }

        if (isEnabled()) {
            if (manager != null) {
                // Requested before the capping check, so an ad is loaded even when this
                // opportunity is capped.
                manager.requestAd2();
                if (isNotCapped()) {
                    if (isSplash) { // first entry - splash screen is visible
                        retryShowOnSplash(activity, 10);
                    } else {
                        // we need to show ad immediately, since we're not on splash
                        showAdIfLoaded();
                    }

                } else {
                    logWarning("onAppEntered - capping reached. Do nothing.");
                }
            } else {
                logWarning("onAppEntered - AppOpenAdManager Not initialized!");
            }

        } else {
            logWarning("onAppEntered - AppNotEnabled for AppOpenAds - ABTest disabled or HideAds enabled.");
        }
    }

    public static void onAppExited() {
        initManager();
        logDebug("onAppExited");
        if (isEnabled()) {
            if (manager != null) {
                logDebug("onAppExited - request ad");
                manager.requestAd2();
            } else {
                logWarning("onAppExited - AppOpenAdManager Not initialized!");
            }
            // Exit time is stored as the last app open time, so the cap counts time spent in the
            // background before the next entry.
            MisaDexStore.getInstance().setLastAppOpenTime(System.currentTimeMillis());
        } else {
            logWarning("onAppExited - AppNotEnabled for AppOpenAds - ABTest disabled or HideAds enabled.");
        }
    }

    private static void showAdIfLoaded() {
        logDebug("onAppEntered - showing ad.");
        if (manager != null) {
            // The timestamp changes only if an ad was actually shown.
            boolean displayed = manager.showAd(null);
            if (displayed) {
                logDebug("adDisplayed - save timestamp");
                MisaDexStore.getInstance().setLastAppOpenTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Sets a flag that is checked and cleared when onAppEntered is triggered.
     */
    public static void skipNextOpportunity() {
        logDebug("Skip Next AppOpen Opportunity");
        skipNextOpportunity = true;
    }

}
