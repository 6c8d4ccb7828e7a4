/*
 * Parses send-message responses: a reflection-based Kotlin Moshi adapter for SendMessageResponse
 * is built once per instance and wrapped in ApiResponseAdapter, to which parse hands the raw JSON
 * string.
 */
package message.response

import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.message.model.SendMessageResponse
import com.galvidex.pingerrestrequest.request.exception.ParseException
import app.network.ResponseParser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class SendMessageResponseParser : ResponseParser<SendMessageResponse> {

    /**
     * KotlinJsonAdapterFactory lets Moshi map Kotlin classes through reflection, honouring
     * constructor defaults and nullability.
     */
    private val responseAdapter: JsonAdapter<SendMessageResponse> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(SendMessageResponse::class.java)

    private val apiResponseAdapter = ApiResponseAdapter(responseAdapter)

    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<SendMessageResponse> {
        return apiResponseAdapter.fromJson(input)
    }
}
