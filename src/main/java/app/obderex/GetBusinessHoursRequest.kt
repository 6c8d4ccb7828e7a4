/*
 * Fetches the business hours with a GET on "/1.0/business/hours" and keeps them as this request's
 * response. The overrides supply the method, the auth level, an empty payload and a Parser to the
 * ResourceRequest base class, which receives the path and collaborators from the constructor.
 * Parser decodes into the BusinessHours model through Moshi, with ApiResponseAdapter built around
 * that model adapter to yield an APIResponse. PutBusinessHoursRequest serializes the same
 * BusinessHours type, so one model is both sent and received.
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
import zenrira.BusinessHoursData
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
import java.util.concurrent.ExecutorService
import org.json.JSONObject

class GetBusinessHoursRequest(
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
    ResourceRequest<BusinessHours>(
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
     * Returns the fixed level 4 used by every request in this package; its effect is defined by
     * the base class.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Wraps the parsed hours in BusinessHoursData and stores them as this request's response.
     */
    override fun handleResult(result: BusinessHours) {
        // Plain assignment, so each call replaces any earlier response and only the latest parsed
        // hours are kept.
        response = BusinessHoursData(result)
    }

    /**
     * A GET carries no body, so null is returned and no JSON is built.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    override fun getParser(): ResponseParser<BusinessHours> {
        // Each call makes a fresh Parser with no extra adapters; the empty spread only fills the
        // vararg.
        return Parser(*emptyArray<JsonAdapter<*>>())
    }

    override fun getMethod(): String {
        return "GET"
    }

    // Reads the response body into an APIResponse with Moshi.
    class Parser(
        vararg adapters: JsonAdapter<*>
    ) : ResponseParser<BusinessHours> {
        private val adapter: JsonAdapter<BusinessHours>
        private val responseAdapter: ApiResponseAdapter<BusinessHours>


        init {
            // Adapters are consulted in the order they are added, so DelegatingJsonAdapterFactory
            // is asked first for every type, ahead of any vararg adapter and Moshi's built-ins.
            val moshiBuilder: Moshi.Builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)

            for (adapter in adapters) {
                moshiBuilder.add(adapter)
            }

            // Only the BusinessHours adapter is resolved here; ApiResponseAdapter is built around
            // it, and parse hands the whole input string to it.
            adapter = moshiBuilder.build().adapter(BusinessHours::class.java)
            responseAdapter = ApiResponseAdapter<BusinessHours>(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<BusinessHours>? {
            return responseAdapter.fromJson(input)
        }
    }

}
