/*
 * Turns a raw JSON string into an APIResponse that wraps a GetConversationsResult. Each parser
 * instance builds its Moshi adapter once, and ApiResponseAdapter wraps it for the response
 * envelope.
 */
package app.conversations.api

import app.device2.DelegatingJsonAdapterFactory
import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.communications.model.MessageAttributionTypeAdapter
import com.galvidex.pingerrestrequest.conversations.model.GetConversationsResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class GetConversationsResponseParser : ResponseParser<GetConversationsResult> {
    /**
     * Adapters registered with add are tried before Moshi's built-in ones when the result is read.
     */
    private val adapter: JsonAdapter<GetConversationsResult> = Moshi.Builder()
        .add(DelegatingJsonAdapterFactory)
        .add(MessageAttributionTypeAdapter())
        .build()
        .adapter(GetConversationsResult::class.java)

    private val apiResponseAdapter = ApiResponseAdapter(adapter)

    /**
     * Delegates each input to the same wrapping adapter.
     */
    override fun parse(input: String): APIResponse<GetConversationsResult> = apiResponseAdapter.fromJson(input)
}
