/*
 * Parses UTM parameters out of an incoming link Uri and, when any are found and an action is
 * given, sends them together with the action as one JSON event through the "log_event_json"
 * request.
 */
package com.galvidex.textfree.call.logging

import android.net.Uri
import app.metrics.LogEventJSONParam
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.textfree.call.links.UtmLinkParser
import utm.UtmParameter
import javax.inject.Inject
import org.json.JSONObject

/**
 * Sends JSON event logs with UTM tags.
 */
class UtmTagsJSONEventLogger @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val utmLinkParser: UtmLinkParser
) {

    private fun sendUtmEvent(utmTagsPairs: List<Pair<UtmParameter, String?>>, action: String) {
        val detailsJson = JSONObject()
        detailsJson.put("action", action)
        for (tagPair in utmTagsPairs) {
            // Each tag becomes a key named by its UtmParameter tag; a null value passed to
            // JSONObject.put removes that key instead of storing null.
            detailsJson.put(tagPair.first.tag, tagPair.second)
        }

        val logEventParam = LogEventJSONParam(
            "UTM Deep / Universal Link Triggered",
            detailsJson,
            4
        )

        prrRequestProvider.sendRequest(
            "log_event_json",
            logEventParam
        )
    }

    fun logUtmTags(data: Uri?, action: String?) {
        if (data == null) return

        val utmTagsValues = utmLinkParser.parse(data)
        // Nothing is sent when the link has no UTM tags or the action is null or empty; this check
        // also smart-casts action to non-null for the call below.
        if (utmTagsValues.isEmpty() || action.isNullOrEmpty()) {
            return
        }

        sendUtmEvent(utmTagsValues, action)
    }
}
