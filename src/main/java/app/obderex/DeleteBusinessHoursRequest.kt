/*
 * Sends a DELETE to "/1.0/business/hours", the path the GET and PUT hours requests also use, so
 * the three differ only by method and body. The constructor forwards the fixed path and every
 * collaborator to ResourceRequest, and the overrides below supply the method, auth level, payload
 * and parser. No body is built, and the parsed reply is discarded, so nothing from the response is
 * kept.
 */
package app.obderex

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
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.concurrent.ExecutorService
import org.json.JSONObject

class DeleteBusinessHoursRequest(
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
) :
    ResourceRequest<Any>(
        "/1.0/business/hours",
        connectionManager,
        networkUserInfo,
        networkAuthFailure,
        jsonObjectHelper,
        httpErrorManager,
        connector,
        networkConfig,
        executorService, deviceInformation, logger, requestManager,
         backgroundRestrictor, stateChecker
    ) {

    /**
     * Returns the fixed level 4, the value every request in this package reports; what it controls
     * is decided by the ResourceRequest base class.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Null means no JSON body is built, which fits a DELETE that carries nothing beyond the path.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    override fun getParser(): ResponseParser<Any> {
        // A new Parser is built on each call; spreading an empty array only satisfies the vararg,
        // so no extra adapters are registered.
        return Parser(*emptyArray<JsonAdapter<*>>())
    }

    override fun getMethod(): String {
        return "DELETE"
    }

    /**
     * The response field that the GET requests fill is not assigned here, so a successful delete
     * leaves it unchanged.
     */
    override fun handleResult(result: Any) {
        //no result
    }

    // Reads the response body into an APIResponse with Moshi.
    class Parser(vararg adapters: JsonAdapter<*>) : ResponseParser<Any> {
        private val adapter:JsonAdapter<Any>
        private val responseAdapter: ApiResponseAdapter<Any>


        /**
         * Moshi consults added adapters in the order they were added, so
         * DelegatingJsonAdapterFactory is asked about each type before any adapter from the vararg
         * and before Moshi's built-ins.
         */
        init {
            val moshiBuilder: Moshi.Builder = Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)

            for (adapter in adapters) {
                moshiBuilder.add(adapter)
            }

            // Requesting Any reads the reply without a model type, which is enough because
            // handleResult drops it.
            adapter = moshiBuilder.build().adapter(Any::class.java)
            responseAdapter = ApiResponseAdapter<Any>(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<Any>? {
            return responseAdapter.fromJson(input)
        }
    }

}
