/*
 * Parses a response envelope with no typed result adapter, giving APIResponse<Any>.
 */
package app.network

import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException

class ObjectResponseParser : ResponseParser<Any> {
    /**
     * No adapter is supplied for the result body.
     */
    private val adapter = ApiResponseAdapter<Any>(null)
    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<Any> {
        return adapter.fromJson(input)
    }
}
