/*
 * Keeps a serialized snapshot of the current ad cache in the store and reports cached ads that are
 * thrown away. onCacheChanged rewrites two snapshots per format: one of SDK-or-API cached ads and
 * one of API-only cached ads. onEntireAdCacheDiscarded later reads those snapshots back, clears
 * them, tags each ad with the forced-closed reason and sends them as one report.
 * reportDiscardedAds handles individual discards. Every report goes out in a regular form, and
 * also in a debug form when debug reports are enabled.
 */
package ad.report;

import android.text.TextUtils;

import ad.inmemory.PersistentAdCache;

import misadex.request.ReportLogger;
import misadex.support.AdEventHelper;

import ad.report2.DiscardedAd;

import ad.types.AdFormat;

import ads.AdResponse;

import app.misadex.log.AdLog;
import app.misadex.log.AdLog.LogArea;
import app.misadex.log.LogFormatter.AdEventType;
import app.metrics.EventItem;
import app.metrics.MetricsEvent;

import com.galvidex.misadex.store.MisaDexPreferences;
import com.galvidex.misadex.store.MisaDexStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedAdReporter {

    /**
     * Only these formats' snapshots are read and cleared on a whole-cache discard, even though
     * onCacheChanged writes snapshots for any format it is given.
     */
    private static final AdFormat[] supportedFormats = new AdFormat[] {
        AdFormat.BANNER,
        AdFormat.RECT,
        AdFormat.FULL_SCREEN,
        AdFormat.APP_OPEN
    };

    /**
     * Each call parses the stored string afresh, so the debug pass can add a discard time and the
     * regular pass can strip discard fields without the two affecting each other. An empty string
     * adds nothing. Malformed JSON throws and aborts the whole send.
     */
    private static void appendCachedAds(JSONArray parentJsonArray, String cachedAdJson,
            boolean isDebug) throws JSONException {
        if (!TextUtils.isEmpty(cachedAdJson)) {
            JSONArray cachedAdsJsonArr = new JSONArray(cachedAdJson);
            for (int i = 0; i < cachedAdsJsonArr.length(); i++) {
                JSONObject adJson = cachedAdsJsonArr.getJSONObject(i);

                if (isDebug) {
                    DiscardedAd.putTimeDiscarded(adJson);
                } else {
                    DiscardedAd.removeDiscardFields(adJson);
                }

                DiscardedAd.putReason(adJson, DiscardedAd.REASON_FORCED_CLOSED);

                parentJsonArray.put(adJson);
            }
        }
    }

    /**
     * All stored snapshots are merged into one array and go out as a single event.
     */
    private static void sendCachedAds(boolean isDebug, List<String> cachedAdJsons)
            throws JSONException {
        JSONArray parentJsonArray = new JSONArray();
        for (String cachedAdJson : cachedAdJsons) {
            appendCachedAds(parentJsonArray, cachedAdJson, isDebug);
        }

        sendDiscardedReport(parentJsonArray, isDebug);
    }

    private static void logDebug(String message) {
        log(message, false);
    }

    private static void log(String message, boolean isError) {
        LogArea[] logAreas = new LogArea[] {LogArea.BASIC};
        String logMessage = "[Reports_v2][CachedAdsHelper] " + message;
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
     * Both snapshots are replaced on every call. An empty list stores "", which
     * onEntireAdCacheDiscarded later skips.
     */
    public static void onCacheChanged(AdFormat adFormat, List<AdResponse> sdkAndApiCachedAdList,
            List<AdResponse> apiCachedAdList) {
        logDebug("[OnCacheChanged] for " + adFormat.getValue());

        MisaDexStore.getInstance().setSdkOrApiCachedAds(adFormat,
            buildCachedAdsJson("SDK_or_Api", sdkAndApiCachedAdList));
        MisaDexStore.getInstance().setApiCachedAds(adFormat,
            buildCachedAdsJson("Api", apiCachedAdList));
    }

    public static void onCachedAdDiscarded(AdResponse ad, String reason) {
        DiscardedAd discardedAd = new DiscardedAd(ad, reason);

        reportDiscardedAds(Collections.singletonList(discardedAd));
    }

    /**
     * A null or empty list sends nothing. The debug array (toJson(true)) goes first, then the
     * regular one (toJson(false)). Any exception is only logged, so if the debug send throws, the
     * regular report is not sent.
     */
    public static void reportDiscardedAds(List<DiscardedAd> discardedAdList) {
        if (discardedAdList == null || discardedAdList.size() <= 0) {
            return;
        }

        logDebug("[OnCachedAdDiscarded] Generate and send report.");
        try {
            logDebug("[OnCachedAdDiscarded] Generate cachedAdDiscarded report and send.");
            if (AdEventHelper.shouldSendDebugReports()) {
                JSONArray jsonArray = new JSONArray();
                for (DiscardedAd discardedAd : discardedAdList) {
                    jsonArray.put(discardedAd.toJson(true));
                }

                sendDiscardedReport(jsonArray, true);
            }

            JSONArray jsonArray = new JSONArray();
            for (DiscardedAd discardedAd : discardedAdList) {
                jsonArray.put(discardedAd.toJson(false));
            }

            sendDiscardedReport(jsonArray, false);
        } catch (Exception e) {
            logError("[OnCachedAdDiscarded] Exception while sending report. Message = " +
                    e.getMessage());
        }
    }

    public static void onEntireAdCacheDiscarded() {
        // When persistence is disabled, the API-only snapshots are also reported and cleared. When
        // it is enabled, those snapshots stay in the store.
        boolean persistentCacheDiscarded = !PersistentAdCache.isPersistenceEnabled();

        logDebug("[OnEntireAdCacheDiscarded] Generate and send report. " +
                "PersistentCacheDiscarded = " + persistentCacheDiscarded);
        try {
            MisaDexPreferences store = MisaDexStore.getInstance();
            List<String> cachedAdsJsonList = new ArrayList<>();
            for (AdFormat adFormat : supportedFormats) {
                String sdkOrApiCachedAdsJson = store.getSdkOrApiCachedAds(adFormat);
                if (!TextUtils.isEmpty(sdkOrApiCachedAdsJson)) {
                    cachedAdsJsonList.add(sdkOrApiCachedAdsJson);
                }
                // Each snapshot is cleared right after it is read, before anything is sent. A
                // failure while sending therefore does not leave the snapshots in place.
                store.setSdkOrApiCachedAds(adFormat, null);

                if (persistentCacheDiscarded) {
                    String apiCachedAdsJson = store.getApiCachedAds(adFormat);
                    if (!TextUtils.isEmpty(apiCachedAdsJson)) {
                        cachedAdsJsonList.add(apiCachedAdsJson);
                    }
                    store.setApiCachedAds(adFormat, null);
                }
            }

            // The same list of strings is sent twice; because appendCachedAds reparses each
            // string, debug-only fields do not reach the regular report.
            if (AdEventHelper.shouldSendDebugReports()) {
                sendCachedAds(true, cachedAdsJsonList);
            }
            sendCachedAds(false, cachedAdsJsonList);
        } catch (Exception e) {
            logError("[OnEntireAdCacheDiscarded] Exception while sending report. Message = " +
                    e.getMessage());
        }
    }

    /**
     * An empty array only produces log lines. Otherwise one EventItem, with the debug or regular
     * event name, is sent with a null format.
     */
    private static void sendDiscardedReport(JSONArray adsDiscarded,
            boolean isDebug) {
        String prependingTag = isDebug ? "[DebugMode] " : "";
        logDebug(prependingTag + "[GenerateAndSendCachedDiscardedReport] Start");
        if (adsDiscarded.length() > 0) {
            List<EventItem> events = new ArrayList<>();
            MetricsEvent eventName = isDebug
                    ? MetricsEvent.EVENT_METRICS_ADSERVER_AD_CACHED_DISCARDED_DEBUG
                    : MetricsEvent.EVENT_METRICS_ADSERVER_AD_CACHED_DISCARDED;
            events.add(new EventItem(eventName, adsDiscarded));
            ReportLogger.sendEventReport(null, AdEventType.CACHED_DISCARDED, events);

            logDebug(prependingTag + "[GenerateAndSendCachedDiscardedReport] adsDiscarded = " +
                    adsDiscarded);
        } else {
            logDebug(prependingTag + "[GenerateAndSendCachedDiscardedReport] No discarded " +
                    "cached ads to send.");
        }
        logDebug(prependingTag + "[GenerateAndSendCachedDiscardedReport] End");
    }

    /**
     * Every ad is recorded with the forced-closed reason and debug fields, and the regular pass
     * strips those fields later. An ad that fails to serialize is skipped. The result is an
     * indented JSON array, or "" when no ad serialized or the array could not be turned into a
     * string.
     */
    private static String buildCachedAdsJson(String adType, List<AdResponse> ads) {
        JSONArray cachedAdJsonArr = new JSONArray();
        for (AdResponse ad : ads) {
            DiscardedAd discardedAd = new DiscardedAd(ad, DiscardedAd.REASON_FORCED_CLOSED);
            try {
                JSONObject cachedDiscardedAdJson = discardedAd.toJson(true);
                String cachedDiscardedAdJsonStr = cachedDiscardedAdJson.toString();
                cachedAdJsonArr.put(cachedDiscardedAdJson);

                logDebug("[OnCacheChanged] Cached" + adType + "Ad = " +
                        cachedDiscardedAdJsonStr);
            } catch (JSONException e) {
                logError("[OnCacheChanged] Unable to create JSONObject from Cached" + adType
                        + "Ad." + e.getMessage());
            }
        }

        String cachedDiscardedAdsJsonStr = "";
        if (cachedAdJsonArr.length() > 0) {
            try {
                cachedDiscardedAdsJsonStr = cachedAdJsonArr.toString(2);
            } catch (JSONException e) {
                logError("[OnCacheChanged] Unable to create String from JSONArray."
                        + e.getMessage());
            }
        }
        return cachedDiscardedAdsJsonStr;
    }
}
