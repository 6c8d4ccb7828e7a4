/*
 * Fetches voicemail greetings with a GET to the same path the delete request uses; only the HTTP
 * method differs between the two. No body is sent. The nested parser decodes the reply into
 * VoicemailGreetings, and handleResult rewraps its greetings into a VoicemailGreetingsResponse
 * stored in the inherited response property. The overrides supply the auth level, payload, parser
 * and method to ResourceRequest.
 */
package voicemail

import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.galvidex.pingerrestrequest.voicemailgreetings.model.VoicemailGreetings
import com.galvidex.pingerrestrequest.voicemailgreetings.wrapper.VoicemailGreetingsResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import app.background.BackgroundRestrictor2
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class GetVoicemailGreetingsRequest(
    connectionManager: ConnectionManager,
    networkUserInfo: NetworkUserInfo,
    networkAuthFailure: NetworkAuthFailure,
    jsonObjectHelper: JSONObjectHelper,
    httpErrorManager: ErrorCallback,
    connector: HttpConnector,
    networkConfig: NetworkConfig,
    executorService: ExecutorService,
    deviceInformation: DeviceInformation,
    networkLogger: Logger2,
    requestManager: RequestCallback,
    backgroundRestrictor: BackgroundRestrictor2,
    stateChecker: StateChecker,
) : ResourceRequest<VoicemailGreetings>(
    "/1.0/voice/voicemail/greetings",
    connectionManager,
    networkUserInfo,
    networkAuthFailure,
    jsonObjectHelper,
    httpErrorManager,
    connector,
    networkConfig,
    executorService,
    deviceInformation,
    networkLogger,
    requestManager,
    backgroundRestrictor,
    stateChecker
){

    /**
     * Same fixed level 4 as the delete and post greeting requests.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Returns null because this GET sends no JSON body.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * Each call builds a fresh parser and Moshi instance with no extra adapters.
     */
    override fun getParser(): ResponseParser<VoicemailGreetings> {
        return VoicemailGreetingsResponseParser()
    }

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Copies result.greetings into a new VoicemailGreetingsResponse and assigns it to the
     * inherited response property, replacing any earlier value.
     */
    override fun handleResult(result: VoicemailGreetings) {
        response = VoicemailGreetingsResponse(result.greetings)
    }


    /**
     * Unlike the delete request's param adapter, this Moshi is built without
     * KotlinJsonAdapterFactory. Decoding VoicemailGreetings therefore relies on
     * DelegatingJsonAdapterFactory, then any extras, then Moshi's built-in adapters, consulted in
     * that order.
     */
    class VoicemailGreetingsResponseParser(vararg extraAdapters: JsonAdapter<*>) : ResponseParser<VoicemailGreetings> {

        private val adapter: JsonAdapter<VoicemailGreetings> =
            Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)
                .apply {
                    extraAdapters.forEach { add(it) }
                }
                .build()
                .adapter(VoicemailGreetings::class.java)


        /**
         * Wraps the adapter so that parse yields the APIResponse envelope around
         * VoicemailGreetings.
         */
        private val responseAdapter = ApiResponseAdapter(adapter)

        override fun parse(input: String): APIResponse<VoicemailGreetings> {
            return responseAdapter.fromJson(input)
        }
    }
}
