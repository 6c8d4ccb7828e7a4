/*
 * Calls the contacts vcard endpoint with a GET, sending param.email and, when present, param.since
 * as params added in init rather than as a body. Replies go through the nested
 * ExportContactsResponseParser. It builds a Moshi adapter for ExportContactsResult behind
 * DelegatingJsonAdapterFactory and wraps it in an ApiResponseAdapter. handleResult then stores the
 * parsed result in the inherited response field as a GetExportContactsResponse.
 */
package app.contacts.request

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
import com.galvidex.pingerrestrequest.contacts.model.ExportContactsResult
import com.galvidex.pingerrestrequest.contacts.model.GetExportContactsResponse
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.concurrent.ExecutorService
import org.json.JSONObject
import requestparams.ContactEmailParam

class ExportContactsRequest(
    private val param: ContactEmailParam,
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
) : ResourceRequest<ExportContactsResult>(
    "/1.1/contacts/vcard",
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
    override fun getAuthLevel(): Int = 4

    override fun buildPayload(): JSONObject? = null

    /**
     * Creates a new parser on each call, without custom adapters.
     */
    override fun getParser(): ResponseParser<ExportContactsResult> =
        ExportContactsResponseParser(emptyArray())

    override fun getMethod(): String = "GET"

    /**
     * Wraps the result so callers read it through the inherited response field.
     */
    override fun handleResult(result: ExportContactsResult) {
        response = GetExportContactsResponse(result)
    }

    /**
     * since is sent only if it contains a non-whitespace character, so "" or "  " leaves it out.
     * email is always added, even when it is blank.
     */
    init {
        if (param.since.isNotBlank()) {
            addParam("since", param.since)
        }
        addParam("email", param.email)
    }

    /**
     * Any extra adapters are added after DelegatingJsonAdapterFactory, so Moshi asks that factory
     * first for each type.
     */
    class ExportContactsResponseParser(adapters: Array<JsonAdapter<Any>>) :
        ResponseParser<ExportContactsResult> {
        private val adapter: JsonAdapter<ExportContactsResult>
        private val apiAdapter: ApiResponseAdapter<ExportContactsResult>

        init {
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            for (customAdapter in adapters) {
                builder.add(customAdapter)
            }
            adapter = builder.build().adapter(ExportContactsResult::class.java)
            apiAdapter = ApiResponseAdapter(adapter)
        }

        /**
         * Returns the APIResponse that the ApiResponseAdapter produces from the raw input string.
         */
        override fun parse(input: String): APIResponse<ExportContactsResult> {
            return apiAdapter.fromJson(input)
        }
    }

    companion object
}
