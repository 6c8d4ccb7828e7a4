package com.galvidex.pingerrestrequest.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject

/**
 * Prepares JSON bodies for the request log: [obfuscate] returns a copy in which the values of
 * credential-like keys (passwords, pins, tokens, secrets) are masked, at any depth.
 */
class JSONObjectHelper @Inject constructor() {

    /**
     * A masked deep copy of json, or null when the copy cannot be built. The input is not changed.
     */
    fun obfuscate(json: JSONObject?): JSONObject? {
        json ?: return null
        return try {
            maskObject(json)
        } catch (e: JSONException) {
            null
        }
    }

    private fun maskObject(source: JSONObject): JSONObject {
        val copy = JSONObject()
        val keys = source.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = source.opt(key)
            copy.put(key, if (isSensitive(key) && value != null && value != JSONObject.NULL) MASK else maskValue(value))
        }
        return copy
    }

    private fun maskArray(source: JSONArray): JSONArray {
        val copy = JSONArray()
        for (i in 0 until source.length()) {
            copy.put(maskValue(source.opt(i)))
        }
        return copy
    }

    private fun maskValue(value: Any?): Any? = when (value) {
        is JSONObject -> maskObject(value)
        is JSONArray -> maskArray(value)
        else -> value
    }

    private fun isSensitive(key: String): Boolean {
        val lower = key.lowercase()
        return SENSITIVE_PARTS.any { lower.contains(it) }
    }

    private companion object {
        const val MASK = "***"
        val SENSITIVE_PARTS = listOf("password", "passwd", "pin", "token", "secret", "authorization", "credential")
    }
}
