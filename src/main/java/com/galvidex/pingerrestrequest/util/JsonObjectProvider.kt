package com.galvidex.pingerrestrequest.util

import javax.inject.Inject

import org.json.JSONObject

class JsonObjectProvider @Inject constructor() {

    /**
     * A null input gives an empty object; non-null text is parsed and throws JSONException if it
     * is not an object.
     */
    fun parseObject(input: String? = ""): JSONObject =
            input?.let { JSONObject(it) } ?: JSONObject()

    /**
     * An empty object, used when stored text cannot be parsed.
     */
    fun createDefault(): JSONObject = JSONObject()
}
