/*
 * Defines a GET request to the user accounts path that sends no body and turns the parsed result
 * into a GetUserAccountsResponse. The base ResourceRequest receives the path and all
 * collaborators. This class supplies only the auth level, method, payload, parser and result
 * handling. The nested parser builds a Moshi adapter for GetUserAccountsResult, with optional
 * extra type adapters, and wraps it in ApiResponseAdapter.
 */
package user

import app.background.BackgroundRestrictor2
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
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.user.model.GetUserAccountsResponse
import com.galvidex.pingerrestrequest.user.model.GetUserAccountsResult
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class GetUserAccountsRequest(connectionManager: ConnectionManager,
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
                             stateChecker: StateChecker) : ResourceRequest<GetUserAccountsResult>(
        "/1.0/user/accounts",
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
     * Returns level 4, the same value GetUserRequest and PostUserRequest return.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Returns null because this request builds no JSON body to send.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * Each call builds a new parser with no extra type adapters, so each call also builds a new
     * Moshi instance.
     */
    override fun getParser(): ResponseParser<GetUserAccountsResult> {
        return GetUserAccountsResponseParser(arrayOf())
    }

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Stores the response in the inherited response field; a null accountsCanAdd becomes 0, so a
     * result with accounts and a null count yields a response with count 0.
     */
    override fun handleResult(result: GetUserAccountsResult) {
        response = GetUserAccountsResponse(result.accounts, result.accountsCanAdd ?: 0)
    }

    class GetUserAccountsResponseParser(
        typeAdapters: Array<out JsonAdapter<out Any>>
    ) : ResponseParser<GetUserAccountsResult> {
        private val jsonAdapter: JsonAdapter<GetUserAccountsResult>
        private val apiResponseAdapter: ApiResponseAdapter<GetUserAccountsResult>

        init {
            // The factory is added first, and Moshi consults factories in the order they were
            // added, so it is asked before any supplied adapter.
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            // Extra adapters are registered in array order; an empty array leaves only the factory
            // and Moshi's built-in adapters.
            for (typeAdapter in typeAdapters.toList()) {
                builder.add(typeAdapter)
            }
            jsonAdapter =
                builder.build().adapter(GetUserAccountsResult::class.java)
            apiResponseAdapter = ApiResponseAdapter(jsonAdapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<GetUserAccountsResult> {
            return apiResponseAdapter.fromJson(input)
        }
    }
}
