/*
 * Replaces the business hours with a PUT of JSON to "/1.0/business/hours", the same path the GET
 * and DELETE hours requests use. The constructor stores the BusinessHours to send and builds a
 * Kotlin reflection Moshi adapter for that type. buildPayload serializes the stored hours each
 * time it is called. The reply goes through a Parser that reads into Any, and handleResult ignores
 * it, so nothing from the response is kept.
 */
package app.obderex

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
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.zenrira.model.BusinessHours
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.json.JSONObject

class PutBusinessHoursRequest(
   param: BusinessHours,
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
) :
    ResourceRequest<Any>(
        "/1.0/business/hours",
        connectionManager,
        networkUserInfo,
        networkAuthFailure,
        jsonObjectHelper,
        httpErrorManager,
        connector,
        networkConfig,
        executorService, deviceInformation, logger, requestManager,
         backgroundRestrictor, stateChecker
    ) {
    /**
     * Only a reference to the caller's BusinessHours is held, so buildPayload serializes the
     * object's state as it is when the payload is built, not as it was at construction.
     */
    private var hours: BusinessHours
    private val hoursAdapter: JsonAdapter<BusinessHours>



    init {
        this.hours = param
        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
        // This adapter has no serializeNulls, so Moshi omits null properties. A null field of
        // BusinessHours is therefore absent from the body rather than sent as null, unlike the
        // POST profile body.
        hoursAdapter = moshi.adapter(BusinessHours::class.java)
    }

    /**
     * Returns the fixed level 4 used by every request in this package; the base class decides its
     * effect.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // The hours are serialized to text and then reparsed into a JSONObject, because the
        // override must return org.json. The constructor throws JSONException if the text is not a
        // JSON object.
        val jsonString = hoursAdapter.toJson(hours)
        return JSONObject(jsonString)
    }

    override fun getParser(): ResponseParser<Any> {
        // A fresh Parser each call, with an empty spread that adds no adapters.
        return Parser(*emptyArray<JsonAdapter<*>>())
    }

    override fun getMethod(): String {
        return "PUT"
    }

    /**
     * The reply is discarded and the response field is not assigned.
     */
    override fun handleResult(result: Any) {
        //no result
    }

    // Reads the response body into an APIResponse with Moshi.
    class Parser(vararg adapters: JsonAdapter<*>) : ResponseParser<Any> {
        private val adapter: JsonAdapter<Any>
        private val responseAdapter: ApiResponseAdapter<Any>


        init {
            // DelegatingJsonAdapterFactory is added first, and Moshi consults adapters in
            // insertion order, so it takes precedence over vararg adapters.
            val moshiBuilder = Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)
            // With the empty array from getParser this loop adds nothing.
            for (adapter in adapters) {
                moshiBuilder.add(adapter)
            }
            // Any is enough for a reply that handleResult throws away; ApiResponseAdapter is built
            // around it for parse.
            adapter = moshiBuilder.build().adapter(Any::class.java)
            responseAdapter = ApiResponseAdapter<Any>(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<Any>? {
            return responseAdapter.fromJson(input)
        }
    }

}
