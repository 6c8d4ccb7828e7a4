/*
 * Records ad impressions and sends them as impression reports. Each of the three public send
 * methods funnels into sendImpressionInternal, which bumps a static impression counter and builds
 * an ImpressionInfo from the ad or from its JSON. For banner, rect, full-screen and app-open
 * formats it also attaches the previously shown ad and then stores the current ad as the next
 * "previous ad". The static counter, last network id and previous placement are shared by every
 * caller of the class.
 */
package ad.report;

import android.text.TextUtils;

import misadex.request.ReportLogger;
import misadex.support.AdEventHelper;
import misadex.support.DeviceInfo;

import ad.report2.AdDisplayInfo;
import ad.report2.ImpressionEvents;
import ad.report2.ImpressionInfo;

import ad.types.AdFormat;
import ad.types.AdNetworkType;

import ads.AdResponse;

import app.misadex.log.AdLog;
import app.misadex.log.AdLog.LogArea;
import app.misadex.log.LogFormatter.AdEventType;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;

import org.json.JSONException;
import org.json.JSONObject;

public class AdImpressionTracker {

    private static String previousAdPlacement;
    private static int impressionCount;
    private static int lastNetworkId = -1;

    public static void resetImpressionCount() {
        impressionCount = 0;
    }

    public static int getLastNetworkId() {
        return lastNetworkId;
    }

    public static String getPreviousAdPlacement() {
        return previousAdPlacement;
    }

    /**
     * Linear in the counter, for example 5 impressions give 5 * 0.002 = 0.01; resetImpressionCount
     * sets it back to 0.
     */
    public static double getImpressionRate() {
        return impressionCount * 0.002;
    }

    private static void incrementImpressionCount() {
        impressionCount++;
    }

    private static void logDebug(String message) {
        log(message, false);
    }

    private static void log(String message, boolean isError) {
        LogArea[] logAreas = new LogArea[] {LogArea.BASIC};
        String logMessage = "[Reports_v2][AdImpressionHelper] " + message;
        if (isError) {
            AdLog.errorLogAreas(logAreas, logMessage);
        } else {
            AdLog.debugLogAreas(logAreas, logMessage);
        }
    }

    private static void logError(String message) {
        log(message, true);
    }

    /**
     * The format comes from ad.getSourceConfig(), so ad must not be null. A null placement is
     * resolved later from the current activity.
     */
    public static void sendImpression(AdResponse previousAd, AdResponse ad, String placement) {
        sendImpressionInternal(ad.getSourceConfig(), previousAd, ad, null, -1, placement, true,
                ad.isLocked());
    }

    /**
     * No AdResponse is available, so the report is built from adBaseInfoJson and the placement is
     * fixed to "inbox". NATIVE_AD is outside the previous-ad formats, so no previous ad is
     * attached or stored.
     */
    public static void sendNativeAdImpression(String adBaseInfoJson, long timeLoadedMinutes,
            boolean isSendReport, boolean impressedFromCache) {
        sendImpressionInternal(AdFormat.NATIVE_AD, null, null, adBaseInfoJson, timeLoadedMinutes, "inbox",
                isSendReport, impressedFromCache);
    }

    /**
     * Like the native path, but the caller gives the placement and impressedFromCache is always
     * false.
     */
    public static void sendRoktRewardImpression(String adBaseInfoJson, long timeLoadedMinutes,
            String placement, boolean isSendReport) {
        sendImpressionInternal(AdFormat.ROKT_REWARD, null, null, adBaseInfoJson, timeLoadedMinutes,
                placement, isSendReport, false);
    }

    private static void sendImpressionInternal(AdFormat adType, AdResponse previousAd, AdResponse ad,
            String adBaseInfoJson, long timeLoadedMinutes, String placement, boolean isSendReport,
            boolean impressedFromCache) {
        String logMsg = "[sendAdImpression] is called! adType=" + adType;
        if (ad != null) {
            logMsg += ", adNetwork=" + ad.getRequest().getType() +
                    ", adId=" + ad.getCreativeId();
        }
        if (previousAd != null) {
            logMsg += "; previousAd.adNetwork=" + previousAd.getRequest().getType() +
                    ", previousAd.adId=" + previousAd.getCreativeId() +
                    ", previousAd.placement=" + previousAd.getMediaType();
        }
        logDebug(logMsg);

        // Counted before any check, so the early return for missing JSON below still raises the
        // count.
        incrementImpressionCount();

        // Only these four formats read and write the stored previous ad. Their key in the store is
        // the ad format, which matches the key storePreviousAd uses (ad.getSourceConfig()).
        boolean usesPreviousAdInfo = adType == AdFormat.BANNER || adType == AdFormat.RECT
            || adType == AdFormat.FULL_SCREEN || adType == AdFormat.APP_OPEN;
        logDebug("[sendAdImpression] usesPreviousAdImpression=" + usesPreviousAdInfo);
        try {
            // A null placement also resets the id here, because resolving placement from the
            // activity happens further down.
            if (!"aboveKeyboard".equals(placement)) {
                setLastNetworkId(-1);
            }

            AdDisplayInfo previousAdDisplayInfo = null;
            if (usesPreviousAdInfo) {
                if (previousAd != null) {
                    previousAdDisplayInfo = new AdDisplayInfo(previousAd);
                } else {
                    // With no previousAd passed in, this falls back to the JSON that
                    // storePreviousAd saved at an earlier impression of the same format.
                    String storedPreviousAd = MisaDexStore.getInstance().getPreviousAd(adType);
                    if (!TextUtils.isEmpty(storedPreviousAd)) {
                        previousAdDisplayInfo = new AdDisplayInfo(storedPreviousAd);
                    }
                }
            }

            ImpressionInfo impressionInfo;
            if (ad != null) {
                impressionInfo = new ImpressionInfo(ad);
            } else {
                // Only reachable from the JSON-based entry points. Returning here sends nothing
                // and stores nothing.
                if (TextUtils.isEmpty(adBaseInfoJson)) {
                    logError("[OnAdImpression] [INA] AdBaseInfo json data not available!");
                    return;
                }
                impressionInfo = new ImpressionInfo(adBaseInfoJson, timeLoadedMinutes);
                impressionInfo.setImpressedFromCache(impressedFromCache);
            }

            if (placement == null) {
                placement = DeviceInfo.getPlacement(
                    AdManager.getCurrentActivity());
            }
            impressionInfo.setPlacement(placement);

            // The debug report (toEvents(true)) is independent of isSendReport, so one impression
            // can produce both a debug and a regular report, each from its own ImpressionEvents.
            if (AdEventHelper.shouldSendDebugReports()) {
                ImpressionEvents impressionEvents = new ImpressionEvents(impressionInfo,
                    previousAdDisplayInfo);
                ReportLogger.sendEventReport(adType.toString(), AdEventType.IMPRESSION,
                    impressionEvents.toEvents(true));
            }

            if (isSendReport) {
                ImpressionEvents impressionEvents = new ImpressionEvents(impressionInfo,
                    previousAdDisplayInfo);
                ReportLogger.sendEventReport(adType.toString(), AdEventType.IMPRESSION,
                    impressionEvents.toEvents(false));
            }

            // The resolved placement is written into the ad's media type, which is what the log
            // line above prints as previousAd.placement the next time this ad is passed as
            // previousAd.
            if (usesPreviousAdInfo) {
                if (ad != null) {
                    ad.setMediaType(placement);
                }
                storePreviousAd(ad);
            }
        } catch (JSONException e) {
            logError("[OnAdImpression] Unable to generate jsonObject. Message = " + e.getMessage());
        }
    }

    public static void setLastNetworkId(int networkId) {
        lastNetworkId = networkId;
    }

    /**
     * When inApp is false the earlier placement is kept unchanged.
     */
    public static void setPreviousAdPlacement(String mediaType, boolean inApp) {
        if (inApp) {
            previousAdPlacement = mediaType;
        }
    }

    /**
     * Skips null ads and ads whose request is NoAdAvailable. Otherwise it stores the debug-form
     * AdDisplayInfo JSON, indented by 2, under the ad's source format, where
     * sendImpressionInternal reads it back.
     */
    public static void storePreviousAd(AdResponse ad) {
        if (ad == null) {
            return;
        }

        if (ad.getRequest() == AdNetworkType.NoAdAvailable) {
            return;
        }

        try {
            JSONObject jsonObject = new AdDisplayInfo(ad)
                .toJson(true);
            String displayInfoStr = jsonObject.toString(2);
            logDebug("[" + ad.getSourceConfig() + "][adId=" +
                ad.getCreativeId() + "] storePreviousAdInSettings = " + displayInfoStr);
            MisaDexStore.getInstance().setPreviousAd(ad.getSourceConfig(), displayInfoStr);
        } catch (JSONException exception) {
            logError("Unable to store previous ad in settings. Message = " + exception.getMessage());
        }
    }
}
