package com.galvidex.textfree.call.util.helpers

import android.os.Bundle
import com.galvidex.common.logger.PingerLogger
import java.util.logging.Level
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

class PushPayloadParser @Inject constructor(
    private val payloadParser: PayloadParser,
    private val pingerLogger: PingerLogger
) {
    /**
     * Reads the message type from the full message JSON of the push extras. Returns an empty string if it is missing.
     */
    fun parseMessageType(extras: Bundle): String {
        return try {
            // A missing "fullMessage" extra, a missing "messageType" key and malformed JSON all
            // give an empty string; only the parse failure is logged.
            extras.getString("fullMessage")
                ?.let { JSONObject(it).optString("messageType", "") } ?: ""
        } catch (e: JSONException) {
            pingerLogger.logThrowable(Level.WARNING, e)
            ""
        }
    }
}
