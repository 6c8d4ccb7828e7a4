/*
 * Fetches scheduling access tokens with an authenticated GET to a fixed path. Unlike the internal
 * request classes beside it, this class is public. The constructor forwards the path and
 * collaborators to ResourceRequest. The subclass overrides give the auth level, the null payload,
 * the parser, the result handling and the method; their order in the class has no effect. Each
 * getParser call builds an AccessTokensParser with its own Moshi adapter for
 * GetAccessTokensResult. handleResult stores the parsed result in the inherited response field as
 * an AccessTokensResponse.
 */
package app.appointments.requests

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.device2.DelegatingJsonAdapterFactory
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import appointments.results.AccessTokensResponse
import com.galvidex.pingerrestrequest.appointments.response.GetAccessTokensResult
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

/**
 * The collaborators are forwarded positionally after the path, so they must stay in the base
 * constructor's parameter order; the nullable ones are passed through unchanged.
 */
class GetAccessTokensRequest(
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
) : ResourceRequest<GetAccessTokensResult>(
    "/1.0/scheduling/accessTokens",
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
    /**
     * Returns 4, the value shared by all requests in this package; they are kept in step when it
     * changes.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    override fun handleResult(result: GetAccessTokensResult) {
        // Replaces the inherited response with a wrapper around the complete parsed token result.
        response = AccessTokensResponse(result)
    }

    /**
     * Returns null, so this class contributes no parameters to the token request.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * Builds a new parser with no extra adapters each time, so Moshi setup is repeated for each
     * request.
     */
    override fun getParser(): ResponseParser<GetAccessTokensResult> {
        return AccessTokensParser()
    }

    /**
     * Declared after the other hooks, but the base reaches it through the override, so its
     * position here changes nothing.
     */
    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Extra adapters are registered after DelegatingJsonAdapterFactory, and Moshi asks earlier
     * registrations first when it looks up a type.
     */
    class AccessTokensParser(vararg adapters: JsonAdapter<*>) :
        ResponseParser<GetAccessTokensResult> {
        private val adapter: JsonAdapter<GetAccessTokensResult>
        private val apiResponseAdapter: ApiResponseAdapter<GetAccessTokensResult>

        init {
            val builder = Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)

            // Does nothing for parsers made by getParser, since those get an empty vararg.
            for (jsonAdapter in adapters.asList()) {
                builder.add(jsonAdapter)
            }

            adapter = builder.build().adapter(GetAccessTokensResult::class.java)
            // The envelope reader is built from the typed adapter, so parse reads the reply
            // through it.
            apiResponseAdapter = ApiResponseAdapter(adapter)
        }

        /**
         * ParseException is declared for Java callers, and the result is typed as APIResponse of
         * GetAccessTokensResult.
         */
        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<GetAccessTokensResult> {
            return apiResponseAdapter.fromJson(input)
        }
    }
}
