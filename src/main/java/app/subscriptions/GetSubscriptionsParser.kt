/*
 * Turns a JSON response string into an APIResponse wrapping GetSubscriptionsResult. A Moshi
 * adapter built with DelegatingJsonAdapterFactory reads the result type, ApiResponseAdapter wraps
 * that adapter, and parse hands the whole input to the wrapper.
 */
package app.subscriptions

import app.device2.DelegatingJsonAdapterFactory
import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.subscriptions.model.GetSubscriptionsResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class GetSubscriptionsParser : ResponseParser<GetSubscriptionsResult> {
    /**
     * Built once, when the parser is created, and reused for every parse call on this instance.
     */
    private val adapter: JsonAdapter<GetSubscriptionsResult> =
        Moshi.Builder().add(DelegatingJsonAdapterFactory)
            .build().adapter(GetSubscriptionsResult::class.java)

    private val responseAdapter: ApiResponseAdapter<GetSubscriptionsResult> =
        ApiResponseAdapter(adapter)

    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<GetSubscriptionsResult> {
        return responseAdapter.fromJson(input)
    }
}
