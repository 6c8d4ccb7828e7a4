/*
 * Fetches the list of appointment types with a GET on the 1.1 path, while create, update and
 * delete use the 1.0 path. The nested parser builds a Moshi adapter for
 * NylasAppointmentTypesResult and passes it to ApiResponseAdapter, which reads the whole reply
 * text. handleResult wraps a parsed result in NylasAppointmentTypesResponse and stores it in
 * response.
 */
package appointments.requests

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
import appointments.results.NylasAppointmentTypesResponse
import com.galvidex.pingerrestrequest.appointments.model.NylasAppointmentTypesResult
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.adapter.JSONObjectAdapter
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.concurrent.ExecutorService
import org.json.JSONObject

class GetAppointmentTypesRequest(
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
) : ResourceRequest<NylasAppointmentTypesResult>(
        "/1.1/scheduling/appointmentTypes",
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

    override fun getAuthLevel() = 4

    /**
     * No payload is built for this GET; each of the other appointment-type requests returns a
     * JSONObject here.
     */
    override fun buildPayload(): JSONObject? = null

    override fun getMethod() = "GET"

    override fun handleResult(result: NylasAppointmentTypesResult) {
        // Overwrites any earlier value, so if this runs more than once the last result handled is
        // the one kept.
        response = NylasAppointmentTypesResponse(result)
    }

    /**
     * Each call builds a new parser, and with it a new Moshi instance; JSONObjectAdapter is the
     * only extra adapter passed in.
     */
    override fun getParser(): ResponseParser<NylasAppointmentTypesResult> = AppointmentTypesResponseAdapter(arrayOf<JsonAdapter<*>>(JSONObjectAdapter()))

    /**
     * Turns raw reply text into an APIResponse whose result is a NylasAppointmentTypesResult,
     * using the adapters given to the constructor alongside DelegatingJsonAdapterFactory.
     */
    class AppointmentTypesResponseAdapter(adapters: Array<JsonAdapter<*>>): ResponseParser<NylasAppointmentTypesResult> {

        private val resultAdapter: JsonAdapter<NylasAppointmentTypesResult>
        private val apiResponseAdapter: ApiResponseAdapter<NylasAppointmentTypesResult>

        init {
            // DelegatingJsonAdapterFactory is added before the passed adapters, and Moshi asks
            // factories in the order they were added, so it gets the first chance to supply an
            // adapter for any type.
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            adapters.forEach(builder::add)
            resultAdapter = builder.build().adapter(NylasAppointmentTypesResult::class.java)
            apiResponseAdapter = ApiResponseAdapter(resultAdapter)
        }

        // Any exception that fromJson raises on malformed input is not caught here and reaches the
        // caller.
        override fun parse(input: String): APIResponse<NylasAppointmentTypesResult> = apiResponseAdapter.fromJson(input)
    }
}
