/*
 * Turns JSON text into AdServerConnectResponse objects and back, using a Moshi adapter set up with
 * a delegating factory and a message attribution type adapter. Each instance builds one adapter
 * when it is constructed and wraps it in ApiResponseAdapter, so parse returns an APIResponse. The
 * companion helpers build a fresh adapter on every call and work on the bare response, without the
 * APIResponse wrapper.
 */
package app.adserver

import app.device2.DelegatingJsonAdapterFactory
import app.network.ResponseParser
import com.galvidex.pingerrestrequest.adserverconnect.model.AdServerConnectResponse
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.communications.model.MessageAttributionTypeAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.IOException

class AdServerConnectParser : ResponseParser<AdServerConnectResponse> {

    private val adapter: JsonAdapter<AdServerConnectResponse> = buildAdapter()
    private val responseAdapter: ApiResponseAdapter<AdServerConnectResponse> =
        ApiResponseAdapter(adapter)

    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<AdServerConnectResponse> =
        responseAdapter.fromJson(input)

    companion object {
        // Moshi consults added factories and adapters in the order they were added, so the
        // delegating factory gets the first chance at each type.
        private fun buildAdapter(): JsonAdapter<AdServerConnectResponse> =
            Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)
                .add(MessageAttributionTypeAdapter())
                .build()
                .adapter(AdServerConnectResponse::class.java)

        @Throws(IOException::class)
        fun parseResponse(adServerConnectResponseAsJsonString: String): AdServerConnectResponse? =
            buildAdapter().fromJson(adServerConnectResponseAsJsonString)

        fun serialize(adServerConnectResponse: AdServerConnectResponse): String {
            return buildAdapter().toJson(adServerConnectResponse)
        }

    }
}
