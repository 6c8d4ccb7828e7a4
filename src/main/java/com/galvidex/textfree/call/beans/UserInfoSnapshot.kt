package com.galvidex.textfree.call.beans

import org.json.JSONException
import org.json.JSONObject

/**
 * The info stored for one user: a JSON object of flags and values. info is the stored JSON text;
 * null or unreadable text starts an empty object.
 */
class UserInfoSnapshot(private val userId: String, info: String?) {

    private val values: JSONObject = info?.let {
        try {
            JSONObject(it)
        } catch (e: JSONException) {
            null
        }
    } ?: JSONObject()

    fun userId(): String = userId

    /**
     * The info as JSON text, to be stored.
     */
    fun info(): String = values.toString()

    /**
     * Sets infoKey to value; a null value removes the key.
     */
    fun updateInfo(infoKey: String, value: Any?) {
        if (value == null) values.remove(infoKey) else values.put(infoKey, value)
    }

    /**
     * The boolean under infoKey; false when it is missing or not a boolean.
     */
    fun getBoolean(infoKey: String): Boolean = values.optBoolean(infoKey, false)

    /**
     * Whether a value is stored under infoKey.
     */
    fun isSet(infoKey: String): Boolean = values.has(infoKey)
}
