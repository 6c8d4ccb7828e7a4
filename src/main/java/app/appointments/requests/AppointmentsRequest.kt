/*
 * Queries scheduling appointments between a start and an end, capped by a limit, with an
 * authenticated GET. The base ResourceRequest gets the fixed path and the collaborators. The only
 * per-request state is the GetAppointmentsParam kept from construction, and buildPayload reads it
 * when the base asks for a payload. Replies are read by a new AppointmentsParser, built with its
 * own Moshi instance on each getParser call. handleResult wraps the parsed GetAppointmentsResult
 * in an AppointmentsResponse stored in the inherited response field.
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
import app.params.GetAppointmentsParam
import app.rest.listener.RequestCallback
import appointments.results.AppointmentsResponse
import com.galvidex.pingerrestrequest.appointments.response.GetAppointmentsResult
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
import org.json.JSONException
import org.json.JSONObject

/**
 * Request for the appointments, sending start and end dates and a limit on the number of results returned
 */
class AppointmentsRequest(
    param: GetAppointmentsParam,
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
) : ResourceRequest<GetAppointmentsResult>(
    "/1.0/scheduling/appointments",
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
     * Stored once and only read by buildPayload, so the same start, end and limit are sent each
     * time the payload is built.
     */
    private val appointmentQuery: GetAppointmentsParam = param

    /**
     * Returns 4, the same as every other request here; the levels should be changed together.
     */
    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String = "GET"

    override fun handleResult(result: GetAppointmentsResult) {
        // Replaces the inherited response with a wrapper around the full parsed result.
        response = AppointmentsResponse(result)
    }

    /**
     * JSONException comes from JSONObject.put and is declared so Java callers see it.
     */
    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {

        // Builds a new object on each call. For example, with start S, end E and limit 50 the
        // result holds the keys start, end and limit with those three values.
        val jsonObject = JSONObject()
        jsonObject.put("start", appointmentQuery.start)
        jsonObject.put("end", appointmentQuery.end)
        jsonObject.put("limit", appointmentQuery.limit)

        return jsonObject
    }

    override fun getParser(): ResponseParser<GetAppointmentsResult> {
        // No adapters are passed, so only DelegatingJsonAdapterFactory is registered; each call
        // builds a fresh Moshi instance.
        return AppointmentsParser()
    }

    /**
     * Adapters given here are added after DelegatingJsonAdapterFactory, and Moshi uses the first
     * registration that can handle a type.
     */
    class AppointmentsParser(vararg adapters: JsonAdapter<*>) : ResponseParser<GetAppointmentsResult> {

        private val adapter: JsonAdapter<GetAppointmentsResult>

        private val apiResponseAdapter: ApiResponseAdapter<GetAppointmentsResult>

        init {
            val builder = Moshi.Builder()
                    .add(DelegatingJsonAdapterFactory)

            // Runs zero times when called from getParser.
            for (jsonAdapter in adapters.asList()) {
                builder.add(jsonAdapter)
            }

            adapter = builder.build().adapter(GetAppointmentsResult::class.java)

            // parse reads through this wrapper, which holds the adapter for the
            // GetAppointmentsResult payload.
            apiResponseAdapter = ApiResponseAdapter(adapter)
        }

        /**
         * The return type is written out as APIResponse of the result type, and ParseException is
         * declared for Java callers.
         */
        @Throws(ParseException::class)
        override fun parse(input: String) : APIResponse<GetAppointmentsResult> = apiResponseAdapter.fromJson(input)
    }

}
