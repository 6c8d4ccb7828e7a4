/*
 * Posts a caller-supplied ExternalCalendarPostInput to the external-calendar scheduling path and
 * ignores the reply's payload. The input is serialized with a Moshi adapter that reflects over
 * Kotlin properties. It is then reparsed into the JSONObject that ResourceRequest's buildPayload
 * hook must return. Path, method and auth level are fixed values, and the collaborators are
 * forwarded to the base class untouched. The nested parser reads the reply as an APIResponse with
 * an untyped payload.
 */
package app.appointments.requests

import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.appointments.model.ExternalCalendarPostInput
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONObject
import java.util.concurrent.ExecutorService

/**
 * Read only by buildPayload, which serializes it on each call.
 */
class ExternalCalendarPostRequest(
    private var param: ExternalCalendarPostInput,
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
) : ResourceRequest<Any>(
    "/1.0/scheduling/externalCalendar",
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
     * Built once per request instance; KotlinJsonAdapterFactory maps the input's Kotlin properties
     * by reflection, honouring nullability and constructor defaults.
     */
    private val calendarPostAdapter: JsonAdapter<ExternalCalendarPostInput> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(ExternalCalendarPostInput::class.java)

    override fun getAuthLevel(): Int {
        return 4
    }

    override fun buildPayload(): JSONObject {
        // The input goes to a JSON string and back into an org.json object, because this hook must
        // return a JSONObject. Moshi omits null properties by default, so a property left null is
        // missing from the body rather than sent as null.
        val json = JSONObject(calendarPostAdapter.toJson(param))
        return json
    }

    /**
     * Nothing from the reply is kept; only the request's completion matters here.
     */
    override fun handleResult(result: Any) {
    }

    override fun getParser(): ResponseParser<Any> = ExternalCalendarPostResponseParser()

    override fun getMethod(): String {
        return "POST"
    }

    /**
     * getParser builds this with an empty vararg, so only the delegating factory and Moshi's
     * built-ins are registered. A new Moshi is built each time.
     */
    internal class ExternalCalendarPostResponseParser(
        vararg adapters: JsonAdapter<Any>
    ) : ResponseParser<Any> {
        private val jsonAdapter: JsonAdapter<Any>
        private val responseAdapter: ApiResponseAdapter<Any>

        init {
            val moshi = Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)
            // Extra adapters, if given, come after the delegating factory, which Moshi therefore
            // consults first.
            adapters.forEach { moshi.add(it) }

            // Decodes the payload as plain maps, lists and primitives unless the delegating
            // factory supplies another adapter for Any.
            jsonAdapter = moshi.build().adapter(Any::class.java)
            responseAdapter = ApiResponseAdapter(jsonAdapter)
        }

        override fun parse(input: String): APIResponse<Any> = responseAdapter.fromJson(input)
    }
}
