/*
 * Produces a masked copy of a JSON object. maskObject walks every key and recurses into nested
 * objects and arrays through maskArray. It replaces each scalar value whose key is in the fixed
 * sensitiveKeys set with "***". A new JSONObject or JSONArray is built at each level instead of
 * changing the input. Array elements have no key, so they are masked only inside nested objects.
 */
package com.galvidex.textfree.call.util.helpers

import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Masks sensitive values in JSON data.
 */
@Singleton
class ObfuscationHelper @Inject constructor() {

    /**
     * Keys are matched exactly and case-sensitively, so "Password" is not masked.
     */
    private val sensitiveKeys: MutableSet<String> = HashSet()

    init {
        sensitiveKeys.add("username")
        sensitiveKeys.add("password")
        sensitiveKeys.add("pin")
        sensitiveKeys.add("token")
        sensitiveKeys.add("messageTxt")
        sensitiveKeys.add("text")
        sensitiveKeys.add("messageText")
        sensitiveKeys.add("senderName")
    }

    private fun maskValue(key: String, original: Any?, obfDictionary: Set<String>?): Any? {
        // A value is kept when its key is empty or not in the dictionary.
        return if (key.isNotEmpty() && original != null && obfDictionary != null && obfDictionary.contains(key)) {
            "***"
        } else {
            original
        }
    }

    @Throws(JSONException::class)
    private fun maskArray(original: JSONArray?): JSONArray? {
        val maskedArray: JSONArray?
        return if (original != null && original.length() > 0) {
            maskedArray = JSONArray()
            for (i in 0 until original.length()) {
                val obj = original[i]
                if (obj is JSONArray) {
                    maskedArray.put(i, maskArray(obj))
                } else if (obj is JSONObject) {
                    maskedArray.put(i, maskObject(obj))
                } else {
                    maskedArray.put(i, obj)
                }
            }
            maskedArray
        } else {
            original
        }
    }

    /**
     * Hide sensitive data
     *
     * @param original      the object to mask
     * @return the masked object
     */
    @Throws(JSONException::class)
    fun maskObject(original: JSONObject?): JSONObject? {
        return if (original != null) {
            val maskedObj = JSONObject()
            // For example, {"pin":1234,"user":{"token":"a"}} becomes
            // {"pin":"***","user":{"token":"***"}}.
            for (key in original.keys()) {
                val value: Any? = original[key]
                if (value is JSONArray) {
                    maskedObj.put(key, maskArray(value))
                } else if (value is JSONObject) {
                    maskedObj.put(key, maskObject(value))
                } else {
                    maskedObj.put(key, maskValue(key, value, sensitiveKeys))
                }
            }
            maskedObj
        } else {
            original
        }
    }
}
