/*
 * Requests the /2.0/my/inbox resource with a GET that has no body, handing the path and every
 * collaborator to ResourceRequest. Responses are parsed by InboxResponseParser, which builds a
 * Moshi adapter for GetMyInboxResult and wraps it in ApiResponseAdapter. handleResult then stores
 * the parsed result in the inherited response field as an InboxResponse.
 */
package app.inbox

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
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.rest.listener.RequestCallback
import app.device2.DeviceInformation
import app.device2.DelegatingJsonAdapterFactory
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.my.inbox.model.GetMyInboxResult
import com.galvidex.pingerrestrequest.my.inbox.model.InboxResponse
import org.json.JSONObject
import java.util.concurrent.ExecutorService

internal class InboxRequest(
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
    stateChecker: StateChecker,
) : ResourceRequest<GetMyInboxResult>(
    "/2.0/my/inbox",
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
    stateChecker,
) {
    /**
     * A GET carries no body, so there is nothing to serialize.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    override fun getParser(): ResponseParser<GetMyInboxResult> {
        // Built with no extra adapters, so only DelegatingJsonAdapterFactory and Moshi's built-in
        // adapters shape the parse.
        return InboxResponseParser(emptyArray())
    }

    override fun getAuthLevel(): Int {
        return 4
    }

    override fun getMethod() = "GET"

    override fun handleResult(result: GetMyInboxResult) {
        // Wraps the parsed result in InboxResponse and keeps it in the inherited response field
        // for later reads.
        response = InboxResponse(result)
    }

    class InboxResponseParser(wrappers: Array<JsonAdapter<*>>) : ResponseParser<GetMyInboxResult> {
        private val adapter: JsonAdapter<GetMyInboxResult>
        private val apiResponseAdapter: ApiResponseAdapter<GetMyInboxResult>

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<GetMyInboxResult>? {
            // The outer adapter reads the API envelope and hands the inner data to the
            // GetMyInboxResult adapter built in init.
            return apiResponseAdapter.fromJson(input)
        }

        /**
         * Runs during construction, so both adapters are assigned before parse can be called, even
         * though this block sits below parse.
         */
        init {
            // Moshi consults added factories in registration order, so
            // DelegatingJsonAdapterFactory gets the first chance at every type, ahead of the
            // wrappers and the built-in adapters.
            val moshiBuilder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            wrappers.forEach {
                moshiBuilder.add(it)
            }
            val moshi = moshiBuilder.build()
            // Built once per parser and reused by every parse call.
            adapter = moshi.adapter(GetMyInboxResult::class.java)
            apiResponseAdapter = ApiResponseAdapter(adapter)
        }
    }
}
