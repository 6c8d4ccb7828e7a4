/*
 * Fetches the business profile with a GET on "/2.0/businessProfile", the same path
 * PostBusinessProfileRequest writes to. The Parser decodes the reply as BusinessProfileResult, and
 * handleResult keeps only its businessProfile part, wrapped in BusinessProfileData, as this
 * request's response. No request body is built. The constructor passes the path and all
 * collaborators to ResourceRequest, and the overrides supply the method, auth level, payload and
 * parser.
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
import zenrira.BusinessProfileData
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.zenrira.model.BusinessProfileResult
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

class GetBusinessProfileRequest(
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
    ResourceRequest<BusinessProfileResult>(
        "/2.0/businessProfile",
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
     * Returns the fixed level 4 shared by every request in this package; its meaning lies with the
     * base class.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    override fun handleResult(result: BusinessProfileResult) {
        // Only the nested businessProfile is kept, so anything else BusinessProfileResult holds is
        // dropped, and each call overwrites the previous response.
        response = BusinessProfileData(result.businessProfile)
    }

    /**
     * No JSON body for this GET, so null is returned.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    override fun getParser(): ResponseParser<BusinessProfileResult> {
        // A new Parser per call; the empty array spread adds no adapters.
        return Parser(
            *emptyArray<JsonAdapter<*>>()
        )
    }

    override fun getMethod(): String {
        return "GET"
    }

    // Reads the response body into an APIResponse with Moshi.
    class Parser(
        vararg adapters: JsonAdapter<*>
    ) : ResponseParser<BusinessProfileResult> {
        private val adapter: JsonAdapter<BusinessProfileResult>
        private val responseAdapter: ApiResponseAdapter<BusinessProfileResult>


        init {
            // Moshi checks added adapters in insertion order, so DelegatingJsonAdapterFactory gets
            // first say on every type, ahead of the vararg adapters and the built-ins.
            val moshiBuilder: Moshi.Builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)

            for (adapter in adapters) {
                moshiBuilder.add(adapter)
            }

            // The adapter targets the outer BusinessProfileResult, not BusinessProfile, which is
            // why handleResult has to reach into result.businessProfile.
            adapter = moshiBuilder.build().adapter(BusinessProfileResult::class.java)
            responseAdapter = ApiResponseAdapter<BusinessProfileResult>(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<BusinessProfileResult>? {
            return responseAdapter.fromJson(input)
        }
    }

}
