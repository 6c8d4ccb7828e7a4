package com.galvidex.textfree.call.beans

import org.json.JSONException
import org.json.JSONObject

/**
 * The buttons of a brand message whose metadata is a Braze in-app message JSON that Braze has not
 * shown yet: the links of its first (primary) and second (secondary) button, and whether a
 * response closes the message (the "DismissAfterUserResponse" extra).
 */
data class ButtonPayload(
    val primaryUrl: String,
    val secondaryUrl: String,
    val isDismissAfterResponse: Boolean
) {
    companion object {
        /**
         * Null when the metadata is empty or no JSON object. A missing button or link gives "", and
         * a missing extra gives false.
         */
        fun parse(metadata: String?): ButtonPayload? {
            if (metadata.isNullOrEmpty()) return null
            return try {
                val json = JSONObject(metadata)
                val buttons = json.optJSONArray("btns")
                ButtonPayload(
                    primaryUrl = buttons?.optJSONObject(0)?.optString("uri", "").orEmpty(),
                    secondaryUrl = buttons?.optJSONObject(1)?.optString("uri", "").orEmpty(),
                    isDismissAfterResponse = json.optJSONObject("extras")
                        ?.optString("DismissAfterUserResponse", null).toBoolean()
                )
            } catch (e: JSONException) {
                null
            }
        }
    }
}
