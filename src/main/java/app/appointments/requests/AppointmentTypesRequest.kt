/*
 * Loads the list of scheduling appointment types with an authenticated GET to a fixed path and
 * turns the parsed result into an AppointmentTypeResponse. Construction forwards the path and all
 * collaborators to ResourceRequest. The subclass hooks provide the auth level, method, null
 * payload, parser and result handling. getParser creates a new AppointmentTypesParser each time,
 * which builds a Moshi adapter for GetAppointmentTypeResult and wraps it in ApiResponseAdapter.
 * The parsed result goes to handleResult, which replaces the inherited response field.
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
import appointments.results.AppointmentTypeResponse
import com.galvidex.pingerrestrequest.appointments.response.GetAppointmentTypeResult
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
 * Request for the appointment types in json format
 */
internal class AppointmentTypesRequest(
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
) : ResourceRequest<GetAppointmentTypeResult>(
    "/1.0/scheduling/appointmentTypes",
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
     * Returns 4, the value every request in this package returns; keep them aligned when changing
     * it.
     */
    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String = "GET"

    /**
     * Wraps the whole parsed result rather than picking out fields, so AppointmentTypeResponse
     * sees everything the parser read.
     */
    override fun handleResult(result: GetAppointmentTypeResult) {
        response = AppointmentTypeResponse(result)
    }

    /**
     * Returns null because the type list takes no input from this class.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * Creates a new parser with no extra adapters on each call, so nothing is cached between
     * requests.
     */
    override fun getParser(): ResponseParser<GetAppointmentTypeResult> {
        return AppointmentTypesParser()
    }

    /**
     * Extra adapters are registered after DelegatingJsonAdapterFactory, and Moshi checks the
     * earlier registration first for each type it resolves.
     */
    class AppointmentTypesParser(vararg adapters: JsonAdapter<*>) : ResponseParser<GetAppointmentTypeResult> {

        private val adapter: JsonAdapter<GetAppointmentTypeResult>

        private val apiResponseAdapter: ApiResponseAdapter<GetAppointmentTypeResult>

        init {
            val builder = Moshi.Builder()
                    .add(DelegatingJsonAdapterFactory)

            // Adds nothing on the getParser path, which passes an empty vararg.
            for (jsonAdapter in adapters.asList()) {
                builder.add(jsonAdapter)
            }

            adapter = builder.build().adapter(GetAppointmentTypeResult::class.java)

            // parse goes through this wrapper, which was built from the typed adapter for the
            // GetAppointmentTypeResult payload.
            apiResponseAdapter = ApiResponseAdapter(adapter)
        }

        /**
         * ParseException is declared for Java callers; the expression body returns whatever the
         * wrapper's fromJson yields.
         */
        @Throws(ParseException::class)
        override fun parse(input: String) = apiResponseAdapter.fromJson(input)
    }

}
