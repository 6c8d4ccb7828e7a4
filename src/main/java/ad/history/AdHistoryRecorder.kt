/*
 * Reads and writes ad history, stored as a single serialized JSON array in MisaDexStore. Both save
 * entry points can first capture a screenshot of the ad view after a delay. They then start a
 * SaveAdThread, which builds the entry and calls recordAd. recordAd parses the stored string,
 * appends one object, trims the array to the store's limit and writes it back. Calls to recordAd
 * run one at a time on the object's lock. loadAdsHistory parses the same string for display.
 */
package ad.history

import android.view.View
import misadex.support.BitmapHelper
import app.misadex.log.AdLog
import com.galvidex.misadex.store.MisaDexStore
import ad.api.AdHandle
import ads.AdResponse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps ad history as one JSON array string in MisaDexStore, oldest entry first.
 */
internal object AdHistoryRecorder {

    /**
     * Returns null both when nothing is stored and when the stored text is not a valid JSON array.
     * The parse error is logged.
     */
    @JvmStatic
    fun loadAdsHistory(): JSONArray? =
        MisaDexStore.instance.adsHistory?.let {
            try {
                JSONArray(it)
            } catch (e: Exception) {
                AdLog.logThrowable(AdLog.LogArea.BASIC, e)
                null
            }
        }

    private fun logMessage(message: String, tagForActivityClass: String) {
        // The tag is joined to the message with no separator.
        AdLog.debugLog(AdLog.LogArea.BASIC, tagForActivityClass + message)
    }

    // Drops the oldest entries beyond the configured history limit.
    private fun keepLatest(adsHistory: JSONArray): JSONArray {
        val intendedAdsHistory = JSONArray()
        val adsCountLimit = MisaDexStore.instance.adsHistoryLimit
        val adsCount = adsHistory.length()
        // With a limit of 20 and 23 entries, count is 3 and indices 3 to 22 are copied, which
        // drops the three oldest. When count is zero or negative, the input array itself is
        // returned.
        val count = adsCount - adsCountLimit

        return if (count > 0) {
            for (i in count until adsCount) {
                intendedAdsHistory.put(adsHistory.get(i))
            }
            intendedAdsHistory
        } else {
            adsHistory
        }
    }

    @JvmStatic
    fun saveAdFromView(view: View?, adInfo: AdResponse, tag: String, screenShotDelay: Long) {
        if (MisaDexStore.instance.isImageCaptureEnabled) {
            // The save runs on a new thread started from the capture callback, not inside the
            // callback itself.
            BitmapHelper.captureViewDelayed(view, screenShotDelay) { bitmap, _ ->
                logMessage("Storing ad with bitmap capture in AdsHistory.", tag)
                SaveAdThread(bitmap, adInfo).start()
            }
        } else {
            logMessage("Storing ad in AdsHistory without image.", tag)
            // With no bitmap, no image file is written and the entry has no media_path.
            SaveAdThread(null, adInfo).start()
        }
    }

    @JvmStatic
    fun saveAdFromAd(ad: AdHandle, tag: String, screenShotDelay: Long) {
        if (MisaDexStore.instance.isImageCaptureEnabled) {
            // Works the same as saveAdFromView, but captures the handle's own view and records its
            // adObject.
            BitmapHelper.captureViewDelayed(ad.view, screenShotDelay) { bitmap, _ ->
                logMessage("Storing ad with bitmap capture in AdsHistory.", tag)
                SaveAdThread(bitmap, ad.adObject).start()
            }
        } else {
            logMessage("Storing ad in AdsHistory without image.", tag)
            SaveAdThread(null, ad.adObject).start()
        }
    }

    @Synchronized
    fun recordAd(
        provider: String,
        adType: String,
        timeStamp: Long,
        mediaPath: String?,
        adUrl: String?,
        adRequestBody: String?,
        response: String?,
        videoUrl: String?,
        videoType: String?,
        creativeId: String?,
        adUdid: Int,
        formattedTrackIdOrDefault: String,
        tier: String?,
        isTestModeEnabled: Boolean
    ) {
        try {
            // A stored string that is not valid JSON throws JSONException, which is caught below,
            // so the new entry is not saved either.
            val currentJsonArray = MisaDexStore.instance.adsHistory?.let { JSONArray(it) } ?: JSONArray()

            // Null arguments leave their keys out of the object. The boolean is stored as 1 or 0.
            val jsonObject = JSONObject()
                .put("ad_provider", provider)
                .put("ad_type", adType)
                .put("time_stamp", timeStamp)
                .put("media_path", mediaPath)
                .put("ad_url", adUrl)
                .put("ad_request_body", adRequestBody)
                .put("response", response)
                .put("video_url", videoUrl)
                .put("video_type", videoType)
                .put("creative_id", creativeId)
                .put("ad_udid", adUdid)
                .put("formatted_track_id", formattedTrackIdOrDefault)
                .put("tier", tier)
                .put("is_test_mode_enabled", if (isTestModeEnabled) 1 else 0)

            currentJsonArray.put(jsonObject)
            val updatedJsonArray = keepLatest(currentJsonArray)
            // With a limit of 0, keepLatest returns an empty array, and this check leaves the
            // stored history unchanged.
            if (updatedJsonArray.length() > 0) {
                MisaDexStore.instance.setAdsHistory(updatedJsonArray.toString())
            }
        } catch (e: JSONException) {
            AdLog.logThrowable(AdLog.LogArea.BASIC, e)
        }
    }
}
