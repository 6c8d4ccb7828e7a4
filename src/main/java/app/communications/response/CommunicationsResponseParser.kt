/*
 * Turns a raw JSON response string into an APIResponse that wraps a GetCommunicationsObject. The
 * Moshi instance registers a delegating factory and a message-attribution adapter. The adapter
 * built from it is created once per parser and wrapped in ApiResponseAdapter, which parse calls
 * for each input.
 */
package app.communications.response

import app.device2.DelegatingJsonAdapterFactory
import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.communications.model.GetCommunicationsObject
import com.galvidex.pingerrestrequest.communications.model.MessageAttributionTypeAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.Moshi

class CommunicationsResponseParser : ResponseParser<GetCommunicationsObject> {
    /**
     * Moshi consults registered adapters in the order they are added. DelegatingJsonAdapterFactory
     * therefore takes precedence over MessageAttributionTypeAdapter for any type both can handle.
     */
    private val jsonAdapter = Moshi.Builder()
        .add(DelegatingJsonAdapterFactory)
        .add(MessageAttributionTypeAdapter())
        .build()
        .adapter(GetCommunicationsObject::class.java)

    private val apiResponseAdapter = ApiResponseAdapter(jsonAdapter)

    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<GetCommunicationsObject> {
        // Any ParseException raised here is declared to reach the caller.
        return apiResponseAdapter.fromJson(input = input)
    }
}
