/*
 * Routes host callbacks for the inbox native ad (show, impression, click, hide, delete and refresh
 * check) to the shared InboxNativeAd, acting only when the id passed in equals the current ad's
 * id. Expired, lost or invalid ads are deleted and a new fetch is started. SDK-backed ads are
 * checked against their AdCache holder rather than their own fields. Fake impressions are
 * throttled through timestamps kept in MisaDexStore. The show, impression, click and refresh-check
 * entry points catch and log exceptions.
 */
package ad.refresh;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import ad.api.AdContext;
import ad.fetch.AdFetcher;
import ad.fetch2.WaterfallInfo;
import ad.model.AdInfo;
import ad.report.AdImpressionTracker;
import ad.report2.AdBaseInfo;
import ad.types.AdNetworkType;
import ad.types.AdRequestType;
import misadex.support.AdCache;
import misadex.support.AdUtils;
import misadex.support.DeviceInfo;
import misadex.support.MarketLauncher;
import misadex.support.ThreadUtils2;
import ads.AdResponse;
import app.misadex.log.AdLog;
import app.customtabs.CustomTabsManager;
import app.messaging3.MessageDispatcher;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;
import nativeads.FacebookNativeBannerAdapter;
import nativeads.NativeViewHelper;
import report.ClickInfo;

public class InboxNativeAdHandler {

    /**
     * Prefixes log lines with the ad id and network type; a null ad gives no prefix.
     */
    private static String describeAd(AdInfo ad) {

        if (ad == null) return "";

        return "[adId=" + ad.getPriority() + " adNetwork=" + ad.getFormat().getType() + "] ";
    }

    /**
     * Expiry and loss both delete the current ad and fetch again; exceptions are only logged.
     */
    private static void handleAdExpired() {

        try {
            fetchNewAd();
        } catch (Exception ex) {
            logError(null, "[handleAdExpired] Unable to handle ad expired, exceptionMessage: " + ex.getMessage());
        }
    }

    private static void handleAdLost() {

        try {

            logInfo(null, "[InaAd] [handleAdLost] Native ad lost. Removing ad and fetching another one if needed");
            fetchNewAd();

        } catch (Exception ex) {
            logError(null, "[InaAd] [handleAdLost] Unable to handle ad lost, exceptionMessage: " + ex.getMessage());
        }
    }

    /**
     * The id passed in is compared with the current ad's id, so clicks on an ad that has since
     * been replaced are ignored.
     */
    public static void handleNativeAdClick(final long adId) {

        try {

            final InboxNativeAd adToShow = InboxNativeAd.getCurrentAd(false);

            if (adToShow != null) {

                long adIdInCache = adToShow.getPriority();
                if (adIdInCache == adId) {

                    final AdNetworkType adNetwork = adToShow.getFormat();
                    // SDK ads send no click report here, because onInaSdkAdClicked does that; a
                    // missing cache holder is treated as a lost ad.
                    if (isInaSdk(adNetwork)) {

                        logInfo(adToShow, "[InaAd] [handleNativeAdClick] send report skipped for InaSdk");

                        AdCache.AdHolder inaSdkAd = InboxNativeAd.getInaSdkAd();
                        if (inaSdkAd == null) {
                            logError(adToShow, "[InaAd] [handleNativeAdClick] SdkAd Not found in InboxNativeSDKCache. Send signal to Delete ad!");
                            handleAdLost();
                        }
                    } else {
                        final String clickUrl = adToShow.getClickUrl();
                        final String title = adToShow.getMediaPageTitle();
                        final String icon = adToShow.getMediaPageIcon();
                        final String adResponse = adToShow.getAdResponse();

                        AdContext adContext = AdManager.getConfig();
                        Activity currentActivity = AdManager.getCurrentActivity();

                        // A click URL takes precedence over the media page title. It is opened in
                        // the market first, then in an external app, and only the in-app browser
                        // fallback reports the click.
                        if (!TextUtils.isEmpty(clickUrl)) {

                            if (MarketLauncher.openInMarket(currentActivity, clickUrl)) {
                                //report nothing
                            } else if (DeviceInfo.openInExternalApp(currentActivity, adContext, clickUrl)) {
                                //report nothing
                            } else {
                                //report and open ad

                                ClickInfo adInfo = adToShow.buildClickInfo();

                                CustomTabsManager.openUrlInInAppBrowser(clickUrl, adInfo);
                                adToShow.reportClick(adInfo);
                            }

                        } else if (!TextUtils.isEmpty(title)) {
                            // With no click URL but a title, the media page is handed to the
                            // config and the click is reported; with neither, nothing happens.
                            adContext.logEvent(adIdInCache, title, icon, adResponse);
                            sendClickReport();
                        }
                    }
                } else {
                    logInfo(adToShow, "[handleNativeAdClick] Ad has changed - do nothing. " + "AdId-InputParameter=" + adId);
                }
            }
        } catch (Exception ex) {
            logError(null, "[handleNativeAdClick] AdId-InputParameter=" + adId + " Error: " + ex.getMessage());
        }
    }

    /**
     * Clears the current ad and its saved JSON, sends an empty message, resets the native AdCache
     * on the main thread, and clears the config cache.
     */
    public static void handleNativeAdDelete() {

        AdInfo adToShow = InboxNativeAd.getCurrentAd(false);
        logInfo(adToShow, "[handleNativeAdDelete]");
        InboxNativeAd.clearCurrentAd();
        MessageDispatcher.sendEmptyMessage(1005);
        ThreadUtils2.postToMain(() -> clearNativeCache());
        AdManager.getConfig().clearCache();
    }

    /**
     * Only logs; hiding does not change the current ad.
     */
    public static void handleNativeAdHide(long adId) {

        logInfo(null, "[handleNativeAdHide] adHide for adId=" + adId);
    }

    public static void handleNativeAdImpression(final long adId) {

        logInfo(null, "[handleNativeAdImpression] adId=" + adId);

        try {

            // Impressions count only when the config's top activity name matches the host's
            // current activity name; if the top name is null, equals throws and the catch logs it.
            final String topActivityScreenName = DeviceInfo.getActivityName(AdManager.getConfig().getActivity());
            final String currentActivityScreenName = DeviceInfo.getActivityName(AdManager.getCurrentActivity());

            if (topActivityScreenName.equals(currentActivityScreenName)) {

                final InboxNativeAd adToShow = InboxNativeAd.getCurrentAd(false);
                if (adToShow != null) {
                    long adIdInCache = adToShow.getPriority();
                    if (adIdInCache == adId) {

                        logInfo(adToShow, "[handleNativeAdImpression] INA Impression - ad is visible on screen.");

                        adToShow.recordImpression();

                    } else {
                        logError(adToShow, "[handleNativeAdImpression] Ad has changed - do not fire impression. AdId-InputParameter=" + adId);
                    }
                } else {
                    logError(null, "[handleNativeAdImpression] We have No Ina Ad cached. AdId-InputParameter=" + adId);
                }

            } else {
                logError(null, "[handleNativeAdImpression] topActivity(" + topActivityScreenName + ") is not the same with host" +
                    "App currentActivity(" + currentActivityScreenName + ") - do nothing.");
            }

            // A deferred native fetch runs here whether or not the impression counted, and the
            // pending flag is cleared after the fetch starts.
            if (MisaDexStore.getInstance().getAdConfig() != null && MisaDexStore.getInstance().isFetchPending(AdRequestType.NATIVE_AD)) {
                AdFetcher.fetchAd(AdRequestType.NATIVE_AD);
                MisaDexStore.getInstance().setFetchPending(AdRequestType.NATIVE_AD, false);
            }
        } catch (Exception ex) {
            logError(null, "[handleNativeAdImpression] AdId-InputParameter=" + adId + " Error: " + ex.getMessage());
        }
    }

    public static void handleNativeAdRefreshCheck() {

        try {
            // When no displayable ad exists, the ad is deleted and a fetch starts without the
            // in-progress check that fetchNewAd makes.
            if (!AdManager.isHideAds()) {

                if (!InboxNativeAd.isCurrentAdLive()) {

                    logInfo(null, "[handleNativeAdRefreshCheck] No valid native ad found; delete currentAd and restart refresh");

                    handleNativeAdDelete();
                    AdFetcher.fetchAd(AdRequestType.NATIVE_AD);

                } else {
                    logInfo(null, "[handleNativeAdRefreshCheck] Checking native ads refresh found valid ad - do nothing.");
                }
            }
        } catch (Exception ex) {
            logError(null, "[handleNativeAdRefreshCheck] error: " + ex.getMessage());
        }
    }

    public static void handleNativeAdShow(final long adId) {

        try {
            logInfo(null, "[handleNativeAdShow] AdShow called for adId=" + adId);

            final InboxNativeAd adToShow = InboxNativeAd.getCurrentAd(false);
            if (adToShow != null) {
                long adIdInCache = adToShow.getPriority();
                if (adIdInCache == adId) {

                    final AdNetworkType adNetwork = adToShow.getFormat();

                    // Expiry is checked only after the first impression, so an unseen ad is not
                    // treated as expired by this check.
                    if (adToShow.isFirstImpressionSeen() && adToShow.isExpired()) {
                        //ad is already expired
                        logInfo(adToShow, "[handleNativeAdShow] ad Expired!");
                        handleAdExpired();
                    } else if (isInaSdk(adNetwork)) {
                        AdCache.AdHolder inaSdkAd = InboxNativeAd.getInaSdkAd();
                        if (inaSdkAd != null) {
                            if (!inaSdkAd.isReady()) {
                                logInfo(adToShow, "[InaAd] [handleNativeAdShow] ad Expired or Invalid !");
                                handleAdExpired();
                            }
                        } else {
                            logError(adToShow, "[InaAd] [handleNativeAdShow] SdkAd Not found in InboxNativeSDKCache. Send signal to Delete ad!");
                            handleAdLost();
                        }
                    }

                } else {
                    logError(adToShow, "[handleNativeAdShow] Ad has changed - do nothing. AdId-InputParameter=" + adId);
                }
            } else {
                logError(null, "[handleNativeAdShow] We have No Ina Ad cached. AdId-InputParameter=" + adId);
            }
        } catch (Exception ex) {
            logError(null, "[handleNativeAdShow] AdId-InputParameter=" + adId + " Error: " + ex.getMessage());
        }
    }

    /**
     * Example: last fake impression at 100,000, minimum 60,000 and now 170,000 give 70,000 >
     * 60,000, so the result is true; at now 160,000 the difference equals the minimum and the
     * result is false.
     */
    private static boolean isDisplayTimeElapsed() {

        long lastAdDisplayTimeStamp = MisaDexStore.getInstance().getLastFakeImpressionTimestamp();
        long minDisplayTime = MisaDexStore.getInstance().getLastInaMinDisplayTime();
        return (System.currentTimeMillis() - lastAdDisplayTimeStamp) > minDisplayTime;
    }

    /**
     * A null network counts as non-SDK.
     */
    private static boolean isInaSdk(AdNetworkType network) {

        return network != null && network.isInaSdk();
    }

    // Clears the native ad cache.
    private static void clearNativeCache() {

        AdCache.getInstance().reset();
    }

    /**
     * Both log helpers tag each line with this class name and the describeAd prefix.
     */
    public static void logInfo(AdInfo ad, String info) {
        AdLog.debugLog(AdLog.LogArea.INA, "[InboxNativeAdHandler] " + describeAd(ad) + info);
    }

    public static void logError(AdInfo ad, String info) {
        AdLog.errorLog(AdLog.LogArea.INA, "[InboxNativeAdHandler] " + describeAd(ad) + info);
    }

    /**
     * Reports the click for SDK ads, which handleNativeAdClick skips; null responses and non-SDK
     * networks are logged and ignored.
     */
    public static void onInaSdkAdClicked(AdResponse response) {

        if (response == null) {
            logError(null, "[InaAd] [onInaSdkAdClicked] adInfo is null !");
            return;
        }

        AdNetworkType adNetwork = response.getRequest();
        if (!isInaSdk(adNetwork)) {
            logError(null, "[InaAd] [onInaSdkAdClicked] called for non-InaSdk adNetwork=" + (adNetwork != null ? adNetwork.getType() : null));
            return;
        }

        logInfo(null, "[InaAd]  [onInaSdkAdClicked] for adNetwork=" + adNetwork.getType());
        sendClickReport();
    }

    /**
     * Deletes first, so the old ad is gone even when a fetch already in flight means no new one is
     * started.
     */
    private static void fetchNewAd() {

        InboxNativeAdHandler.handleNativeAdDelete();

        if (!AdFetcher.isFetching(AdRequestType.NATIVE_AD)) {
            AdFetcher.fetchAd(AdRequestType.NATIVE_AD);
        } else {
            logInfo(null, "Native ad show - fetch ad not started since there is already one ad fetch in progress");
        }
    }

    /**
     * Sends at most one fake impression per stored minimum display time; the timestamp is saved
     * before sending, so the next interval starts now.
     */
    static void reportFakeImpression() {

        final boolean isDisplayTimeElapsed = isDisplayTimeElapsed();
        if (isDisplayTimeElapsed) {

            logInfo(null, "[reportFakeImpression] Last Ina ad min display time: " + MisaDexStore.getInstance().getLastInaMinDisplayTime());
            logInfo(null, "[reportFakeImpression] Last Ina fake impression timestamp: " + MisaDexStore.getInstance().getLastFakeImpressionTimestamp());
            logInfo(null, "[reportFakeImpression] Current fake impression timestamp: " + System.currentTimeMillis());

            MisaDexStore.getInstance().setLastFakeImpressionTimestamp(System.currentTimeMillis());

            // The placeholder uses the no-ad network, creative id 0, a random ad index and an
            // empty position.
            AdResponse ad = new AdResponse(AdNetworkType.NoAdAvailable);
            ad.setAdSource(new WaterfallInfo(AdRequestType.NATIVE_AD));
            ad.setCreativeId("0");
            ad.setAdIndex(AdUtils.randomId());
            ad.setAdPosition("");
            AdBaseInfo baseInfo = new AdBaseInfo(ad);
            // Passes false for both flags, unlike a real first impression, which passes true and
            // loadedFromStorage.
            AdImpressionTracker.sendNativeAdImpression(baseInfo.toJsonString(), System.currentTimeMillis(), false, false);
        }
    }

    /**
     * Reports against whichever ad is current at call time; nothing is sent when there is none.
     */
    private static void sendClickReport() {
        final InboxNativeAd ad = InboxNativeAd.getCurrentAd(false);
        if (ad != null) {
            logInfo(ad, "Sending click report");
            ClickInfo adInfo = ad.buildClickInfo();
            ad.reportClick(adInfo);
        }
    }

    /**
     * Registers the ad's view for tracking and drops the previously tracked views.
     */
    public static void updateAdTrackingViews(View adView, AdInfo adInfo) {

        InboxNativeAd ad = InboxNativeAd.getCurrentAd(false);
        if (ad != null) {
            ad.setTrackingView(adView);
        }

        // adInfo must be non-null, since its format is read without a check and this method
        // catches nothing.
        AdNetworkType adNetwork = adInfo.getFormat();
        logInfo(adInfo, "[InaAd] [updateAdTrackingViews]");

        // Earlier tracked views are dropped from the cache, the native helper and the Facebook
        // adapter before the SDK ad attaches to the new view.
        AdCache.getInstance().removeAllTrackingViews();

        NativeViewHelper.clearTrackedViews(adView);
        FacebookNativeBannerAdapter.removeExistingFacebookView(adView);
        if (isInaSdk(adNetwork)) {

            AdCache.AdHolder inaSdkAd = InboxNativeAd.getInaSdkAd();
            if (inaSdkAd != null) {
                logInfo(adInfo, "[InaAd] [updateAdTrackingViews] calling setTrackingView");
                inaSdkAd.attachToView(adView);
            }

            // A holder that exists but is not ready is attached first and then reported lost,
            // which deletes the current ad.
            if (inaSdkAd == null || !inaSdkAd.isReady()) {
                logError(adInfo, "[InaAd] [updateAdTrackingViews] SdkAd null or invalid. Send signal to Delete ad!");
                handleAdLost();
            }
        }
    }
}
