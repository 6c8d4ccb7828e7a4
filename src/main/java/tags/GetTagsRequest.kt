/*
 * Fetches tags with a GET to /1.0/tags and reads the reply into a GeneralTagsResult.
 * ResourceRequest runs the exchange and relies on the overrides here. buildPayload returns null,
 * getParser returns a new GetTagsResultParser on each call, and handleResult wraps the parsed
 * result in a GeneralTagsResponse and stores it in the inherited response field. The parser builds
 * its own Moshi instance when it is constructed, so the setup cost is paid each time getParser is
 * called.
 */
package tags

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
import com.galvidex.pingerrestrequest.tags.model.GeneralTagsResponse
import com.galvidex.pingerrestrequest.tags.model.GeneralTagsResult
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import app.background.BackgroundRestrictor2
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class GetTagsRequest(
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
) : ResourceRequest<GeneralTagsResult>(
    "/1.0/tags",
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
    override fun getMethod(): String = "GET"

    override fun getAuthLevel() = 4

    /**
     * Overwrites the inherited response field with the wrapped result. This is how the parsed tags
     * are exposed after the request completes.
     */
    override fun handleResult(result: GeneralTagsResult) {
        response = GeneralTagsResponse(result)
    }

    /**
     * No body object is built for this GET, unlike the post, put and delete tag requests.
     */
    override fun buildPayload(): JSONObject? = null

    override fun getParser(): ResponseParser<GeneralTagsResult> {
        return GetTagsResultParser()
    }

    /**
     * Moshi tries factories in the order they are added, so DelegatingJsonAdapterFactory is
     * consulted before any adapter passed here. getParser passes no adapters, so only that factory
     * and Moshi's built-in adapters take part.
     */
    class GetTagsResultParser(vararg adapters: JsonAdapter<*>) :
        ResponseParser<GeneralTagsResult> {
        private val resultAdapter: JsonAdapter<GeneralTagsResult>
        private val apiAdapter: ApiResponseAdapter<GeneralTagsResult>

        init {
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            for (adapter in adapters.asList()) {
                builder.add(adapter)
            }

            resultAdapter = builder.build().adapter(GeneralTagsResult::class.java)
            apiAdapter = ApiResponseAdapter(resultAdapter)
        }

        /**
         * ApiResponseAdapter builds the APIResponse and relies on resultAdapter to read the
         * GeneralTagsResult part of the input.
         */
        override fun parse(input: String): APIResponse<GeneralTagsResult> {
            return apiAdapter.fromJson(input)
        }
    }
}
