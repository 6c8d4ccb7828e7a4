/*
 * Turns a raw JSON response string into an APIResponse that wraps a GetVerificationCodesResult.
 * The Moshi adapter is built once per parser instance, with Kotlin reflection support and a
 * message-attribution adapter. ApiResponseAdapter wraps it and does the parsing each time parse is
 * called.
 */
package app.communications.response

import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.communications.model.GetVerificationCodesResult
import com.galvidex.pingerrestrequest.communications.model.MessageAttributionTypeAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class VerificationCodesParser : ResponseParser<GetVerificationCodesResult> {
    /**
     * Adapters are consulted in the order added, so KotlinJsonAdapterFactory takes precedence over
     * MessageAttributionTypeAdapter.
     */
    private val jsonAdapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(MessageAttributionTypeAdapter())
        .build()
        .adapter(GetVerificationCodesResult::class.java)

    private val apiResponseAdapter = ApiResponseAdapter(jsonAdapter)

    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<GetVerificationCodesResult> {
        // Any ParseException raised here is declared to reach the caller.
        return apiResponseAdapter.fromJson(input = input)
    }
}
