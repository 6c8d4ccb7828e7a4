/*
 * Sends a DELETE to the voicemail greetings path with a JSON body built from
 * DeleteVoicemailGreetingsParam. The base ResourceRequest is given the path and every network
 * collaborator, and the overrides below supply the auth level, payload, parser and method. A
 * reflective Moshi adapter serializes the param. The reply is decoded as an untyped value through
 * AnyResponseParser and then dropped by handleResult.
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
import com.galvidex.pingerrestrequest.voicemailgreetings.model.DeleteVoicemailGreetingsParam
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.background.BackgroundRestrictor2
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class DeleteVoicemailGreetingsRequest(
    private val param: DeleteVoicemailGreetingsParam,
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
) : ResourceRequest<Any>(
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
     * KotlinJsonAdapterFactory lets Moshi read the param's Kotlin properties by reflection; the
     * adapter is built once per request instance.
     */
    private val adapter: JsonAdapter<DeleteVoicemailGreetingsParam> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(DeleteVoicemailGreetingsParam::class.java)

    /**
     * Returns the fixed level 4, the same value the get and post greeting requests return.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Moshi writes the param to a JSON string, which is parsed again into the org.json JSONObject
     * this override must return, so this DELETE carries a body.
     */
    override fun buildPayload(): JSONObject? {
        val json =  adapter.toJson(param)
        return JSONObject(json)
    }

    /**
     * Each call creates a new parser with its own Moshi instance and no extra adapters.
     */
    override fun getParser(): ResponseParser<Any> {
        return AnyResponseParser()
    }

    override fun getMethod(): String {
        return "DELETE"
    }

    /**
     * The decoded value is discarded, so this request assigns nothing to response.
     */
    override fun handleResult(result: Any) {
        //not used
    }

    /**
     * Decodes any JSON value as Any. DelegatingJsonAdapterFactory is added first and each extra
     * adapter after it, and Moshi consults them in that order before its built-in adapters.
     */
    class AnyResponseParser(vararg extraAdapters: JsonAdapter<*>) : ResponseParser<Any> {

        private val adapter: JsonAdapter<Any> =
            Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)
                .apply {
                    extraAdapters.forEach { add(it) }
                }
                .build()
                .adapter(Any::class.java)


        /**
         * Wraps the value adapter so that parse returns the APIResponse envelope rather than a
         * bare value.
         */
        private val responseAdapter = ApiResponseAdapter(adapter)

        override fun parse(input: String): APIResponse<Any> {
            return responseAdapter.fromJson(input)
        }
    }
}
