/*
 * Parses a batch response envelope whose result is a list of per-item responses, and rewraps it as
 * a BatchRequestResponseModel. Moshi, with the delegating factory, reads each list item, and
 * ApiResponseAdapter reads the envelope around the list.
 */
package app.network

import app.device2.DelegatingJsonAdapterFactory
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.model.BatchItemResponse
import com.galvidex.pingerrestrequest.request.model.BatchRequestResponseModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BatchResponseParser : ResponseParser<BatchRequestResponseModel> {
    /**
     * Builds the runtime type List<BatchItemResponse>, which Moshi needs because generic element
     * types are erased.
     */
    private val listType = Types.newParameterizedType(
        List::class.java,
        BatchItemResponse::class.java
    )
    private val listAdapter = Moshi.Builder()
        .add(DelegatingJsonAdapterFactory)
        .build()
        .adapter<List<BatchItemResponse>>(listType)
    private val responseAdapter = ApiResponseAdapter<List<BatchItemResponse>>(listAdapter)
    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<BatchRequestResponseModel> {
        val batchResponse = responseAdapter.fromJson(input)
        // A missing result becomes an empty list, and the success, error and retry fields are
        // copied over unchanged.
        return APIResponse(
            BatchRequestResponseModel(batchResponse.result.orEmpty()),
            batchResponse.success,
            batchResponse.errNo,
            batchResponse.errMsg,
            batchResponse.sysError,
            batchResponse.retry
        )
    }
}
