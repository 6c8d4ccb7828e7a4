/*
 * Issues a PUT to /1.0/dortaLia with the DortaLia given at construction serialized as the body.
 * The path and all collaborators go to ResourceRequest unchanged. The overrides supply method,
 * auth level, payload and parser. The payload adapter uses KotlinJsonAdapterFactory, while
 * GetDortaLiaRequest's parser decodes the same type without it. The reply is parsed into
 * APIResponse<Any>, and nothing is stored from it.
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
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONObject
import java.util.concurrent.ExecutorService

/**
 * The body is a whole DortaLia object, the same type GetDortaLiaRequest parses, not a separate
 * param class.
 */
class PutDortaLiaRequest(
        private val param: DortaLia,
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
) : ResourceRequest<Any>(
        "/1.0/dortaLia",
        connectionManager, networkUserInfo, networkAuthFailure, jsonObjectHelper,
        httpErrorManager, connector, networkConfig, executorService, deviceInformation,
        logger, requestManager, backgroundRestrictor, stateChecker
) {
    /**
     * Each request builds its own Moshi instance. KotlinJsonAdapterFactory lets Moshi serialize
     * DortaLia by reflection.
     */
    private val paramAdapter = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter(DortaLia::class.java)

    override fun getAuthLevel() = 4

    override fun handleResult(result: Any) {
        // Nothing is stored from the result.
    }

    /**
     * The DortaLia object is turned into a JSON string and then parsed back into a JSONObject. A
     * failure in either step throws from here.
     */
    override fun buildPayload(): JSONObject {
        // Moshi leaves out null properties by default, so a DortaLia with null fields sends a body
        // without those keys.
        return JSONObject(paramAdapter.toJson(param))
    }

    /**
     * A new parser per call, with an empty adapter array.
     */
    override fun getParser(): ResponseParser<Any> {
        return PutDortaLiaResponseParser(
                arrayOf()
        )
    }

    /**
     * This request uses the same path as the GET, POST and DELETE requests; only the method string
     * and the body tell the operations apart.
     */
    override fun getMethod(): String = "PUT"

    class PutDortaLiaResponseParser(adapters: Array<JsonAdapter<*>>) : ResponseParser<Any> {
        private val adapter: JsonAdapter<Any>
        private val responseAdapter: ApiResponseAdapter<Any>

        init {
            // DelegatingJsonAdapterFactory is added before the array's adapters, so Moshi asks it
            // first.
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            for (moshiAdapter in adapters) {
                builder.add(moshiAdapter)
            }
            // No model is bound for the reply; unless a factory claims Any, Moshi yields maps,
            // lists, strings, Double numbers, booleans or null.
            adapter = builder.build().adapter(Any::class.java)
            responseAdapter = ApiResponseAdapter(adapter)
        }

        /**
         * Reuses the adapters built in init for every input.
         */
        override fun parse(input: String): APIResponse<Any> {
            return responseAdapter.fromJson(input)
        }
    }

}
