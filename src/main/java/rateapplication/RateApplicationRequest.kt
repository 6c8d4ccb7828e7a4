/*
 * Sends a GET with no body to the rate application resource, and wraps the decoded
 * RateApplicationResult in a RateApplicationResponse. The class overrides the ResourceRequest
 * hooks in the same way as the invitation requests. Its nested parser decodes the reply through
 * ApiResponseAdapter into an APIResponse of the same result type that handleResult receives.
 * Unlike the invitation requests, it adds no format parameter, and its stateChecker may be null.
 */
package rateapplication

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
import com.galvidex.pingerrestrequest.rateapplication.model.RateApplicationResponse
import com.galvidex.pingerrestrequest.rateapplication.model.RateApplicationResult
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import java.util.concurrent.ExecutorService

/**
 * Class being used to send single Rate application request.
 */
class RateApplicationRequest(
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
    stateChecker: StateChecker?
) : ResourceRequest<RateApplicationResult>(
    RESOURCE,
    connectionManager,
    networkUserInfo,
    networkAuthFailure,
    jsonObjectHelper,
    httpErrorManager,
    connector,
    networkConfig,
    executorService,
    deviceInformation,
    logger,
    requestManager,
    backgroundRestrictor,
    stateChecker
) {
    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Builds a new parser, and so a new Moshi instance, on each call; no extra adapters are
     * supplied.
     */
    override fun getParser(): ResponseParser<RateApplicationResult> {
        return RateApplicationParser(
            adapters = emptyArray()
        )
    }

    /**
     * Keeps the result in the inherited response field as a RateApplicationResponse.
     */
    override fun handleResult(result: RateApplicationResult) {
        this.response = RateApplicationResponse(result)
    }

    /**
     * Returns null because a GET sends no body.
     */
    override fun buildPayload(): JSONObject? = null

    /**
     * Auth level 4, the same value the invitation requests pass.
     */
    override fun getAuthLevel(): Int = 4

    class RateApplicationParser(adapters: Array<out JsonAdapter<*>>) :
        ResponseParser<RateApplicationResult> {

        /**
         * The delegating factory is registered first, and each array entry is added after it in
         * order. Because Moshi consults factories in that order, the delegating factory takes
         * priority.
         */
        private val jsonAdapter: JsonAdapter<RateApplicationResult> =
            Moshi
                .Builder()
                .add(DelegatingJsonAdapterFactory)
                .apply {
                    adapters.forEach {
                        add(it)
                    }
                }
                .build()
                .adapter(RateApplicationResult::class.java)
        private val responseAdapter: ApiResponseAdapter<RateApplicationResult> =
            ApiResponseAdapter(jsonAdapter)

        /**
         * Decodes the whole input string into the response envelope, and any parse exception goes
         * to the caller.
         */
        override fun parse(input: String): APIResponse<RateApplicationResult> {
            return responseAdapter.fromJson(input)
        }
    }

    companion object {
        /**
         * The resource path given to the base constructor.
         */
        private const val RESOURCE: String = "/1.0/rateApplication"
    }
}
