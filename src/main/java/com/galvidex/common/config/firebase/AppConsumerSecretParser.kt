/*
 * Turns the JSON text of the rotating consumer secret into a RotatingConsumerSecret, falling back
 * to the default secret when the text is not valid JSON or lacks a field.
 */
package com.galvidex.common.config.firebase

import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import config.RotatingConsumerSecret
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

class AppConsumerSecretParser @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val crashlyticsLogger: CrashlyticsLogger
) {
    fun parse(appConsumerSecret: String): RotatingConsumerSecret {
        return try {
            val jsonObject = JSONObject(appConsumerSecret)
            val key = jsonObject.getString("key")
            // getInt also accepts a numeric string; a value it cannot convert throws JSONException
            // and lands in the fallback.
            val version = jsonObject.getInt("version")
            val dateCreated = jsonObject.getString("dateCreated")
            RotatingConsumerSecret(key, version, dateCreated)
        } catch (e: JSONException) {
            // The exception text may quote the secret, so it is not logged
            pingerLogger.logSevere("The consumer secret could not be parsed")
            crashlyticsLogger.recordException(e)
            // Only JSONException is caught, so malformed or empty text yields the default while
            // other exceptions still propagate.
            RotatingConsumerSecret.getDefault()
        }
    }
}
