/*
 * Builds a GET on "/1.3/contacts" that fetches contacts. The optional since and limit values from
 * GetContactsParam become request params during construction. No body is sent. The reply is parsed
 * by GetContactsResultParser into an APIResponse of GetContactsResult, and handleResult wraps the
 * result in a GetContactsResponse that is stored as the request's response.
 */
package app.contacts.request

import app.background.BackgroundRestrictor2
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.contacts.model.GetContactsResponse
import com.galvidex.pingerrestrequest.contacts.model.GetContactsResult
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
import requestparams.GetContactsParam

/**
 * Request for getting contacts.
 */
internal class GetContactsRequest(
    param: GetContactsParam,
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
) : ResourceRequest<GetContactsResult>(
    "/1.3/contacts", connectionManager, networkUserInfo, networkAuthFailure, jsonObjectHelper,
    httpErrorManager, connector, networkConfig, executorService,
    deviceInformation, logger, requestManager, backgroundRestrictor, stateChecker
) {
    /**
     * Runs once at construction, so the params are fixed before the request is used and later
     * changes to param are not seen.
     */
    init {
        // since is added only when it is non-null and non-empty. A null value and an empty one are
        // both left off.
        param.since?.let {
            if (it.isNotEmpty()) {
                addParam("since", param.since)
            }
        }

        // limit is added whenever it is non-null and is sent as its decimal text, so a limit of 50
        // becomes "50".
        param.limit?.let {
            addParam("limit", param.limit.toString())
        }
    }

    /**
     * Same fixed auth level 4 as the rest of the package.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Stores the parsed result in the inherited response field, wrapped in GetContactsResponse.
     */
    override fun handleResult(result: GetContactsResult) {
        response = GetContactsResponse(result)
    }

    /**
     * A GET here carries no body, so the payload is null.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    override fun getParser(): ResponseParser<GetContactsResult> {
        // A new parser is built for each call, with no extra adapters.
        return GetContactsResultParser()
    }

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * GetContactsResult api response parser class.
     */
    class GetContactsResultParser(vararg customAdapters: JsonAdapter<*>) :
        ResponseParser<GetContactsResult> {
        private val adapter: JsonAdapter<GetContactsResult>
        private val apiResponseAdapter: ApiResponseAdapter<GetContactsResult>

        init {
            // Moshi consults factories in the order added, so DelegatingJsonAdapterFactory
            // gets the first chance at each type, ahead of any customAdapters.
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            for (customAdapter in customAdapters) {
                builder.add(customAdapter)
            }
            // Built only after all custom adapters have been registered.
            adapter = builder.build().adapter(GetContactsResult::class.java)
            apiResponseAdapter = ApiResponseAdapter(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<GetContactsResult> {
            // Reads the full reply into an APIResponse holding a GetContactsResult.
            return apiResponseAdapter.fromJson(input)
        }
    }
}
