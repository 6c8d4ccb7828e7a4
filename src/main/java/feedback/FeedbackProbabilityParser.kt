/*
 * Parses a JSON response body into an APIResponse holding a FeedbackProbabilityItem, using a Moshi
 * adapter that is built once for each parser instance.
 */
package feedback

import app.device2.DelegatingJsonAdapterFactory
import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.feedback.model.FeedbackProbabilityItem
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class FeedbackProbabilityParser : ResponseParser<FeedbackProbabilityItem> {
    private val jsonAdapter: JsonAdapter<FeedbackProbabilityItem> =
        Moshi.Builder().add(DelegatingJsonAdapterFactory)
            .build().adapter(FeedbackProbabilityItem::class.java)
    /**
     * ApiResponseAdapter hands item decoding to jsonAdapter, and both are reused by every parse
     * call.
     */
    private val apiResponseAdapter = ApiResponseAdapter(jsonAdapter)

    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<FeedbackProbabilityItem> {
        return apiResponseAdapter.fromJson(input)
    }
}
