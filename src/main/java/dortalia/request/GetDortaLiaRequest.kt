/*
 * Fetches the dortaLia resource with a bodyless GET to /1.0/dortaLia. The nested parser turns the
 * response text into APIResponse<DortaLia>. handleResult keeps only that result's dortaLia field,
 * wrapped in DortaLiaResponse. Of the dortaLia requests shown, it is the only one that assigns the
 * inherited response field; the DELETE, POST and PUT variants leave it as it is.
 */
package dortalia.request

import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.dortalia.model.DortaLia
import com.galvidex.pingerrestrequest.dortalia.wrapper.DortaLiaResponse
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class GetDortaLiaRequest(
        connectionManager: ConnectionManager,
        networkUserInfo: NetworkUserInfo,
        networkAuthFailure: NetworkAuthFailure?,
        jsonObjectHelper: JSONObjectHelper,
        httpErrorManager: ErrorCallback,
        connector: HttpConnector,
        networkConfig: NetworkConfig,
        executorService: ExecutorService,
        deviceInformation: DeviceInformation,
        logger: Logger2,
        requestManager: RequestCallback,
        backgroundRestrictor: BackgroundRestrictor2?,
        stateChecker: StateChecker
) : ResourceRequest<DortaLia>(
        "/1.0/dortaLia",
        connectionManager, networkUserInfo, networkAuthFailure, jsonObjectHelper,
        httpErrorManager, connector, networkConfig, executorService, deviceInformation,
        logger, requestManager, backgroundRestrictor, stateChecker
) {
    override fun getAuthLevel() = 4

    override fun handleResult(result: DortaLia) {
        // Only the dortaLia field of the parsed result is kept. It is wrapped in the response
        // field inherited from ResourceRequest.
        response = DortaLiaResponse(result.dortaLia)
    }

    /**
     * No param is taken, so there is no body and every instance requests the same resource; this
     * pairs with the GET from getMethod.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * Builds a new parser on each call; with no extra adapters, DortaLia is decoded only through
     * DelegatingJsonAdapterFactory and Moshi's built-in adapters.
     */
    override fun getParser(): ResponseParser<DortaLia> {
        return GetDortaLiaResponseParser(
                arrayOf()
        )
    }

    override fun getMethod(): String = "GET"

    class GetDortaLiaResponseParser(adapters: Array<JsonAdapter<*>>) : ResponseParser<DortaLia> {
        private val adapter: JsonAdapter<DortaLia>
        private val responseAdapter: ApiResponseAdapter<DortaLia>

        init {
            // DelegatingJsonAdapterFactory comes first, so it is consulted before any passed-in
            // adapter. Unlike the payload adapters in the other dortaLia requests, no
            // KotlinJsonAdapterFactory is added here.
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            for (moshiAdapter in adapters) {
                builder.add(moshiAdapter)
            }
            adapter = builder.build().adapter(DortaLia::class.java)
            // ApiResponseAdapter wraps the DortaLia adapter to produce APIResponse<DortaLia>.
            responseAdapter = ApiResponseAdapter(adapter)
        }

        /**
         * The adapters built in init are reused for every input. A DortaLia parsed here is what
         * handleResult later reduces to its dortaLia field.
         */
        override fun parse(input: String): APIResponse<DortaLia> {
            return responseAdapter.fromJson(input)
        }
    }

}
