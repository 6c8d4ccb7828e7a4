/*
 * Decides whether and when full-screen ads are requested and shown, holding one lazily created
 * FullScreenAdManager and the last opportunity that showed an ad in static fields. Requests are
 * posted to the main thread, optionally delayed, where initManager creates the manager once and
 * asks it for an ad. onOpportunity requests again and shows only when isEnabled and canShow both
 * pass. canShow applies an overall cap across all opportunities and a per-opportunity cap, both
 * measured from last-shown times in MisaDexStore, with remote-config overrides of the defaults.
 */
package app.fullscreen;

import android.app.Activity;

import com.galvidex.misadex.fullscreen.providers.InneractiveFullscreenProvider;
import com.galvidex.misadex.managers.AdLogBuffer;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.managers.MisadexFeatureFlags;
import com.galvidex.misadex.managers.RoktManager;
import com.galvidex.misadex.store.MisaDexStore;

import ad.api.AdWaterfall;

import advertising.AdvertisingIdUtils;

import misadex.support.ThreadUtils2;

import ad.types.AdFormat;
import ad.types.AdRequestType;
import ad.types.FullScreenAdLayout;
import ad.types.RemoteConfig;

import app.ads.fullscreen.FullScreenAdManager;

import java.util.Arrays;

public class FullScreenAdController {

    /**
     * Starts as CONVERSATION_TO_INBOX and changes only when showAd reports success.
     */
    private static FullScreenOpportunity lastOpportunity = FullScreenOpportunity.CONVERSATION_TO_INBOX;

    /**
     * Null until the first posted initManager runs; onOpportunity only logs while it is null.
     */
    private static FullScreenAdManager manager;

    /**
     * The AdLogBuffer flag forces true ahead of the hide-ads and feature-flag checks. Any
     * exception from those lookups yields false.
     */
    public static boolean isEnabled() {
        try {
            if (AdLogBuffer.isEnabled()) {
                return true;
            }
            return !AdManager.isHideAds() && MisadexFeatureFlags.isFullscreenAdsEnabled();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Checks run in order and the first match decides: debug flag, request in progress,
     * capping-removal test with no advertising ID, then the overall cap and the per-opportunity
     * cap.
     */
    public static boolean canShow(FullScreenOpportunity opportunity) {
        if (AdLogBuffer.isEnabled()) {
            return true;
        }

        if ((manager != null) && (manager.isRequestInProgress())) {
            return true;
        }

        Boolean removeFullscreenCapping = MisaDexStore.getInstance().getRemoveFullscreenCapping();
        if (removeFullscreenCapping != null && removeFullscreenCapping && AdvertisingIdUtils.isAdvertisingIdUnavailable()) {
            FullScreenAdManager.logVerbose(AdFormat.FULL_SCREEN, "FullScreen Capping skipped because RemoveFullscreenCapping AbTest is ON and GoogleAdvertisingId is Unavailable (only zeros)");
            return true;
        }
        
        // Takes the latest last-shown time across every opportunity. The enum is non-empty, so max
        // always has a value for get().
        Long lastOpenedThroughMe = Arrays.stream(FullScreenOpportunity.values()).map(fullScreenOpportunity -> getLastShownTime(fullScreenOpportunity)).max(Long::compare).get();

        int overallCappingSeconds = getOverallCappingSeconds();
        FullScreenAdManager.logVerbose(AdFormat.FULL_SCREEN, "Check overall capping of " + overallCappingSeconds + " seconds");
        // Example with the default 60 s: a show at T ms blocks until T + 60000. At exactly that
        // time the strict less-than lets the check pass.
        if (System.currentTimeMillis() < (lastOpenedThroughMe + (overallCappingSeconds * 1000L))) {
            return false;
        }

        long fullScreenTime = MisaDexStore.getInstance().getLastFullScreenTime(opportunity);

        int cappingInSeconds = getCappingSeconds(opportunity);

        FullScreenAdManager.logVerbose(AdFormat.FULL_SCREEN,"Check capping of " + cappingInSeconds + " seconds for " + opportunity);
        // Example for OUTGOING_CALL with its 600 s default: a show at T allows another only after
        // T + 600000 ms. Equality still blocks because the comparison is a strict greater-than.
        return System.currentTimeMillis() > (fullScreenTime + (cappingInSeconds * 1000L));
    }

    public static void release() {
        if (manager != null) {
            manager.stopRequests();
        }
    }

    public static void onOpportunity(FullScreenOpportunity opportunity) {
        // For an outgoing call, a true result from the post-call handler ends handling before any
        // full-screen logic runs.
        if (opportunity == FullScreenOpportunity.OUTGOING_CALL){
            if (RoktManager.handlePostCall()) {
                return;
            }
        }

        FullScreenAdManager.logVerbose(AdFormat.FULL_SCREEN, "FullscreenAdOpportunity : " + opportunity);
        if (isEnabled()) {
            if (manager != null) {
               // An ad is requested on every enabled opportunity, even when capping then blocks
               // the show.
               manager.requestAd2();
               if (canShow(opportunity)) {
                  if (manager.showAd(opportunity.toString())) {
                     lastOpportunity = opportunity;
                  }
               } else {
                  FullScreenAdManager.logInfo(AdFormat.FULL_SCREEN, "Capping reached! Unable to show ad at this time for Opportunity = " + opportunity);
               }
            } else {
                FullScreenAdManager.logInfo(AdFormat.FULL_SCREEN, "FullScreenAdManager Not initialized !");
            }
        } else {
            FullScreenAdManager.logInfo(AdFormat.FULL_SCREEN, "ABTest is disabled or Hide Ads is on. Do nothing.");
        }
    }

    public static int getCappingSeconds(FullScreenOpportunity opportunity) {
       // The remote value under the opportunity's key wins. Otherwise the enum default applies,
       // for example 1800 s for CONVERSATION_TO_INBOX.
       return RemoteConfig.getInt(opportunity.getCappingConfigKey(), opportunity.getDisplayTimeDifferenceInSeconds());
    }

   public static int getOverallCappingSeconds() {
      // Falls back to 60 seconds when the "fullScreenCap" key has no remote value.
      return RemoteConfig.getInt("fullScreenCap", 60);
   }

   public static AdWaterfall getCurrentAd() {
      // Returns null until the manager exists.
      return manager == null ? null : manager.getRequestManager();
   }

    public static FullScreenOpportunity getLastOpportunity() {
        return lastOpportunity;
    }

    private static Long getLastShownTime(FullScreenOpportunity opportunity) {
       return MisaDexStore.getInstance().getLastFullScreenTime(opportunity);
   }

    /**
     * Finishes the held provider activity only when it differs from the config's current activity.
     */
    private static void closeFyberActivity() {
        Activity currentActivity = AdManager.getConfig().getActivity();
        Activity heldActivity = InneractiveFullscreenProvider.getHeldActivity();
        if (heldActivity != null && heldActivity != currentActivity) {
            FullScreenAdManager.logVerbose(AdFormat.FULL_SCREEN, "Force close Fyber FullScreen Activity!");
            heldActivity.finish();
        }
    }

   /**
    * Builds the manager once with a parallel batch size of 8, then requests an ad on this call and
    * on every later one.
    */
   private static void initManager() {
      if (manager == null) {
         manager = new FullScreenAdManager(FullScreenAdLayout.FULL_SCREEN, AdRequestType.FULL_SCREEN, 8);
         FullScreenAdManager.logVerbose(AdFormat.FULL_SCREEN, "[FullScreenAdManager] maxParallelBatchSize=" + 8);
      }
      manager.requestAd2();
   }

    /**
     * Schedules initManager 3000 ms later. If a provider activity is held at call time, it also
     * posts a close to the main thread, and the close re-checks the held activity when it runs.
     */
    public static void closeFyberActivityDelayed() {

        // Delay loading of FullScreen Ad
        requestAd(3000);

        // Schedule Fyber FullScreen Activity closing
        if (InneractiveFullscreenProvider.getHeldActivity() != null) {
            ThreadUtils2.postToMain(FullScreenAdController::closeFyberActivity);
        }
    }

    public static void requestAdNow() {
        // request immediately
        requestAd(0);
    }

    /**
     * isEnabled is checked when scheduling, not when the delayed initManager actually runs.
     */
    private static void requestAd(long delayInMillis) {
        FullScreenAdManager.logVerbose(AdFormat.FULL_SCREEN, "[requestAd] delayInMillis=" + delayInMillis);
        if (isEnabled()) {
            ThreadUtils2.postToMainDelayed(FullScreenAdController::initManager, delayInMillis);
        } else {
            FullScreenAdManager.logInfo(AdFormat.FULL_SCREEN, "Not requesting FullScreen ads. HideAds is ON or DisplayFullScreenAds ABTest is OFF.");
        }
    }

}
