/*
 * Sends a POST to the team change-owner endpoint, serializing an AssignOwnerParam to JSON with
 * Moshi's reflective Kotlin adapter and adding a format=json query parameter. The base
 * ResourceRequest takes the path and collaborators; this subclass supplies auth level, method,
 * payload and parser. The response is parsed as untyped data, and handleResult ignores it, so
 * nothing from the response body is kept here.
 */
package team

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
import com.galvidex.pingerrestrequest.team.management.model.AssignOwnerParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.json.JSONObject

class AssignOwnerRequest(
    private val assignOwnerParam: AssignOwnerParam,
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
) : ResourceRequest<Any>("/1.0/team/changeOwner", connectionManager, networkUserInfo, networkAuthFailure, jsonObjectHelper, httpErrorManager, connector, networkConfig, executorService, deviceInformation, logger, requestManager, backgroundRestrictor, stateChecker) {

    /**
     * Built once per request instance; JSON keys follow the Kotlin property names of
     * AssignOwnerParam unless the class annotates them otherwise.
     */
    private val jsonAdapter: JsonAdapter<AssignOwnerParam> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(AssignOwnerParam::class.java)

    init {
        addParam("format", "json")
    }

    override fun getAuthLevel() = 4

    /**
     * The parsed data is dropped, and response is not assigned here.
     */
    override fun handleResult(result: Any) { }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // Serializes to a JSON string and parses it back into a JSONObject, because buildPayload
        // must return an org.json object; a param that serialized to something other than an
        // object would make the constructor throw JSONException.
        return JSONObject(jsonAdapter.toJson(assignOwnerParam))
    }

    override fun getParser(): ResponseParser<Any> = AssignOwnerResponseAdapter(
        adapters = arrayOf()
    )

    override fun getMethod(): String {
        return "POST"
    }

    class AssignOwnerResponseAdapter(adapters: Array<JsonAdapter<Any>>) : ResponseParser<Any> {
        /**
         * Data is read as Any, so Moshi yields generic maps, lists, strings, numbers, booleans or
         * null rather than a typed model; with the empty adapters array only
         * DelegatingJsonAdapterFactory is added.
         */
        private val dataAdapter: JsonAdapter<Any> = Moshi.Builder().apply {
            add(DelegatingJsonAdapterFactory)
            adapters.forEach { add(it) }
        }.build().adapter(Any::class.java)
        private val responseAdapter = ApiResponseAdapter<Any>(dataAdapter)

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<Any> = responseAdapter.fromJson(input)
    }
}
