/*
 * Turns a raw JSON response string into an APIResponse that wraps a GetClassOfServicesResponse. A
 * Moshi adapter for the model is built once per parser instance and wrapped in ApiResponseAdapter,
 * and parse delegates each call to that wrapper.
 */
package app.classofservice.response

import app.device2.DelegatingJsonAdapterFactory
import app.network.ResponseParser
import com.galvidex.pingerrestrequest.account.classofservice.model.GetClassOfServicesResponse
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.Moshi

class ClassOfServicesResponseParser : ResponseParser<GetClassOfServicesResponse> {
    /**
     * DelegatingJsonAdapterFactory is the only custom factory registered, so Moshi's built-in
     * adapters cover everything it does not handle.
     */
    private val jsonAdapter = Moshi.Builder()
        .add(DelegatingJsonAdapterFactory)
        .build()
        .adapter(GetClassOfServicesResponse::class.java)

    private val apiResponseAdapter = ApiResponseAdapter(jsonAdapter)

    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<GetClassOfServicesResponse> {
        // Any ParseException raised here is declared to reach the caller, so callers must handle
        // input that fails to parse.
        return apiResponseAdapter.fromJson(input = input)
    }
}
