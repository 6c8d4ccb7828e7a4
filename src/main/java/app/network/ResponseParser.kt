/*
 * Contract that turns a raw response string into an APIResponse, or null; parse may throw on input
 * it cannot read.
 */
package app.network

import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.request.exception.ParseException
import org.json.JSONException

interface ResponseParser<T> {
    @Throws(ParseException::class, JSONException::class)
    fun parse(input: String): APIResponse<T>?
}
