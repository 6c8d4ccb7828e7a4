/*
 * Requests the user's scheduling calendars with an authenticated GET to a fixed path. The
 * constructor passes the path and every collaborator to ResourceRequest. The subclass fills in the
 * auth level, method, null payload, parser and result handling. Each getParser call creates a
 * CalendarsParser, which builds a Moshi adapter for GetCalendarsResult and wraps it in
 * ApiResponseAdapter. The parsed result reaches handleResult, which sets the inherited response to
 * a CalendarsResponse.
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
import appointments.results.CalendarsResponse
import com.galvidex.pingerrestrequest.appointments.response.GetCalendarsResult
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
 * Request for the calendars in json format
 */
internal class CalendarsRequest(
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
) : ResourceRequest<GetCalendarsResult>(
    "/1.0/scheduling/calendars",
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
     * Returns 4, matching every other request in this package, so they move together if the level
     * changes.
     */
    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String = "GET"

    override fun handleResult(result: GetCalendarsResult) {
        // Wraps the whole parsed result, so CalendarsResponse has access to all parsed fields.
        response = CalendarsResponse(result)
    }

    /**
     * Returns null because listing calendars takes no input from this class.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    override fun getParser(): ResponseParser<GetCalendarsResult> {
        // A new parser, and so a new Moshi instance, is made on each call, with no extra adapters.
        return CalendarsParser()
    }

    /**
     * Moshi resolves types by asking registrations in order, so DelegatingJsonAdapterFactory comes
     * ahead of any adapter passed to this constructor.
     */
    class CalendarsParser(vararg adapters: JsonAdapter<*>) : ResponseParser<GetCalendarsResult> {

        private val adapter: JsonAdapter<GetCalendarsResult>

        private val apiResponseAdapter: ApiResponseAdapter<GetCalendarsResult>

        init {
            val builder = Moshi.Builder()
                    .add(DelegatingJsonAdapterFactory)

            // Empty on the getParser path because no adapters are passed.
            for (jsonAdapter in adapters.asList()) {
                builder.add(jsonAdapter)
            }

            adapter = builder.build().adapter(GetCalendarsResult::class.java)

            // parse goes through this wrapper, which was built from the GetCalendarsResult
            // adapter.
            apiResponseAdapter = ApiResponseAdapter(adapter)
        }

        /**
         * ParseException is declared for Java callers, and the result type is fixed to APIResponse
         * of GetCalendarsResult.
         */
        @Throws(ParseException::class)
        override fun parse(input: String) : APIResponse<GetCalendarsResult> = apiResponseAdapter.fromJson(input)
    }

}
