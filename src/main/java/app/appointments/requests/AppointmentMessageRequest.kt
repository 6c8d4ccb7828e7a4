/*
 * Fetches the scheduling booking-link message with an authenticated GET to a fixed path and reads
 * the reply with Moshi. The ResourceRequest base is given the path and every collaborator. This
 * subclass supplies only the auth level, the method, an empty payload, a parser and the handling
 * of the parsed result. Each getParser call builds a new AppointmentMessageParser with its own
 * Moshi instance. handleResult then wraps the parsed message text in a DataError and stores it in
 * the inherited response field.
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
import app.network.error.DataError
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.appointments.model.AppointmentMessage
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
 * The dependencies are passed by position after the endpoint path, so their order must match the
 * ResourceRequest constructor's parameters; the two nullable ones are handed on unchanged.
 */
internal class AppointmentMessageRequest(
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
) : ResourceRequest<AppointmentMessage>(
        "/1.0/scheduling/bookingLinkMessage",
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
     * Returns 4, the same value every request in this package returns, so a change to the level
     * scheme touches all of them.
     */
    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String = "GET"

    override fun handleResult(result: AppointmentMessage) {
        response = DataError(result.message)
    }

    /**
     * Returns null, so this class adds no parameters of its own to the request.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * Called without adapters, so the parser is built from DelegatingJsonAdapterFactory alone;
     * each call creates a new Moshi instance.
     */
    override fun getParser(): ResponseParser<AppointmentMessage> {
        return AppointmentMessageParser()
    }

    /**
     * Moshi consults registrations in the order they were added, so DelegatingJsonAdapterFactory
     * is asked before any adapter passed here when a type adapter is looked up.
     */
    class AppointmentMessageParser(vararg adapters: JsonAdapter<*>) : ResponseParser<AppointmentMessage> {

        private val adapter: JsonAdapter<AppointmentMessage>

        private val apiResponseAdapter: ApiResponseAdapter<AppointmentMessage>

        init {
            val builder = Moshi.Builder()
                    .add(DelegatingJsonAdapterFactory)

            // When getParser builds the parser this loop runs zero times, because no adapters are
            // passed.
            for (jsonAdapter in adapters.asList()) {
                builder.add(jsonAdapter)
            }

            adapter = builder.build().adapter(AppointmentMessage::class.java)

            // The envelope reader is created from the typed adapter, so parse reads the whole
            // reply through this wrapper, which holds the adapter for the AppointmentMessage
            // payload.
            apiResponseAdapter = ApiResponseAdapter(adapter)
        }

        /**
         * The declaration tells Java callers that parse can throw ParseException.
         */
        @Throws(ParseException::class)
        override fun parse(input : String) = apiResponseAdapter.fromJson(input)
    }

}
