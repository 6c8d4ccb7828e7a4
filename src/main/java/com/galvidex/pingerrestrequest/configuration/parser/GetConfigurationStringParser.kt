/*
 * Parses a configuration response into an APIResponse and keeps the result object as raw JSON
 * text. Each field falls back to a default when its key is missing.
 */
package com.galvidex.pingerrestrequest.configuration.parser

import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.util.JsonObjectProvider
import javax.inject.Inject

class GetConfigurationStringParser @Inject constructor(private val jsonObjectProvider: JsonObjectProvider) :
    ResponseParser<String?> {

    override fun parse(input: String): APIResponse<String?> {
        val outerObject = jsonObjectProvider.parseObject(input)

        val success = if (outerObject.has("success")) outerObject.getString("success") else ""
        // The result is passed on as its JSON text, or as null when the key is absent.
        val result =
            if (outerObject.has("result")) outerObject.getJSONObject("result").toString() else null
        // A missing errNo becomes -1, a missing retry becomes 0, and missing string fields become
        // empty.
        val errNo = if (outerObject.has("errNo")) outerObject.getInt("errNo") else -1
        val errMsg = if (outerObject.has("errMsg")) outerObject.getString("errMsg") else ""
        val sysError = if (outerObject.has("sysError")) outerObject.getString("sysError") else ""
        val retry = if (outerObject.has("retry")) outerObject.getInt("retry") else 0
        return APIResponse(result, success, errNo, errMsg, sysError, retry)
    }
}
