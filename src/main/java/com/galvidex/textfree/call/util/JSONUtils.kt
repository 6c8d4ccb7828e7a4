/*
 * Converts between Android Bundles and org.json JSONObjects in both directions. Failures are
 * logged through PingerLogger one key at a time, and the remaining keys are still converted. A
 * null input in either direction yields an empty result.
 */
package com.galvidex.textfree.call.util

import android.content.Context
import android.os.Bundle
import com.galvidex.common.logger.PingerLogger
import org.json.JSONException
import org.json.JSONObject
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class JSONUtils @Inject constructor(
    private val context: Context,
    private val pingerLogger: PingerLogger
) {

    /**
     * Converts a Bundle object to a JSON object.
     *
     * @param bundle The Bundle object to be converted.
     * @return The resulting JSON object.
     */
    fun bundleToJson(bundle: Bundle?): JSONObject {
        val jsonObject = JSONObject()
        bundle?.let {
            for (key in it.keySet()) {
                val value = it[key]
                try {
                    jsonObject.put(
                        key,
                        if (value is Bundle) {
                            // Nested Bundles recurse, so they become nested JSON objects rather
                            // than strings.
                            bundleToJson(value)
                        } else {
                            // JSONObject.wrap turns collections, arrays and maps into JSON types;
                            // for a value it cannot wrap it returns null, and put with a null
                            // value leaves the key out.
                            JSONObject.wrap(value)
                        }
                    )
                } catch (e: JSONException) {
                    pingerLogger.logException(Level.SEVERE, e)
                }
            }
        }
        return jsonObject
    }

    /**
     * Converts a JSONObject to a Bundle.
     *
     * @param jsonObject The JSONObject to be converted.
     * @return The corresponding Bundle object.
     */
    fun jsonToBundle(jsonObject: JSONObject?): Bundle {
        val bundle = Bundle()
        jsonObject?.let {
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                try {
                    val key = keys.next()
                    // A nested JSONObject is flattened to its JSON text, while arrays,
                    // JSONObject.NULL and any other type fall into else and are dropped.
                    when (val value = it[key]) {
                        is String -> bundle.putString(key, value)
                        is Boolean -> bundle.putBoolean(key, value)
                        is Int -> bundle.putInt(key, value)
                        is Long -> bundle.putLong(key, value)
                        is Double -> bundle.putDouble(key, value)
                        is Float -> bundle.putFloat(key, value)
                        is JSONObject -> bundle.putString(key, value.toString())
                        else -> {}
                    }
                } catch (e: JSONException) {
                    // The whole object is logged here, not the key that failed.
                    pingerLogger.logToUnifiedLogger(
                        Level.SEVERE,
                        "Something went wrong while parsing the object: $jsonObject"
                    )
                }
            }
        }
        return bundle
    }

    companion object
}
