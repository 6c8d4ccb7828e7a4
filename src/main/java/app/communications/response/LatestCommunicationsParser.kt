/*
 * Turns a raw JSON response string into an APIResponse that wraps a GetLatestCommunicationsResult.
 * A Moshi adapter is built once per parser instance, using reflection-based Kotlin support plus a
 * message-attribution adapter. ApiResponseAdapter wraps it and does the parsing for each call to
 * parse.
 */
package app.communications.response

import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.communications.model.GetLatestCommunicationsResult
import com.galvidex.pingerrestrequest.communications.model.MessageAttributionTypeAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class LatestCommunicationsParser : ResponseParser<GetLatestCommunicationsResult> {
    /**
     * Registration order sets precedence: KotlinJsonAdapterFactory is consulted before
     * MessageAttributionTypeAdapter, and both come before Moshi's built-in adapters.
     */
    private val jsonAdapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(MessageAttributionTypeAdapter())
        .build()
        .adapter(GetLatestCommunicationsResult::class.java)

    private val apiResponseAdapter = ApiResponseAdapter(jsonAdapter)

    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<GetLatestCommunicationsResult> {
        // Any ParseException raised here is declared to reach the caller.
        return apiResponseAdapter.fromJson(input = input)
    }
}
