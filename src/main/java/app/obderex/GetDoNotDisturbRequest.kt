/*
 * Fetches the do-not-disturb settings with a GET on "/1.0/dnd/settings" and keeps them as this
 * request's response. It follows the same pattern as the business-hours GET: no body, the fixed
 * auth level 4, a fresh Moshi-based Parser that decodes into DoNotDisturb, and a handleResult that
 * wraps the parsed model. The constructor only forwards its collaborators and the fixed path to
 * ResourceRequest, so the class holds no state of its own.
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
import zenrira.DoNotDisturbData
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.zenrira.model.DoNotDisturb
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

class GetDoNotDisturbRequest(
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
    ResourceRequest<DoNotDisturb>(
        "/1.0/dnd/settings",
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
     * The same fixed level 4 that every request in this package returns; the base class decides
     * what it means.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Stores the settings, wrapped in DoNotDisturbData, as this request's response.
     */
    override fun handleResult(result: DoNotDisturb) {
        // Assignment, so each call replaces any earlier response with the newest settings.
        response = DoNotDisturbData(result)
    }

    /**
     * Null means no JSON body is built for this GET.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    override fun getParser(): ResponseParser<DoNotDisturb> {
        // Builds a new Parser each time, with an empty spread so no extra adapters are added.
        return Parser(*emptyArray<JsonAdapter<*>>())
    }

    override fun getMethod(): String {
        return "GET"
    }

    // Reads the response body into an APIResponse with Moshi.
    class Parser(
        vararg adapters: JsonAdapter<*>
    ) : ResponseParser<DoNotDisturb> {
        private val adapter: JsonAdapter<DoNotDisturb>
        private val responseAdapter: ApiResponseAdapter<DoNotDisturb>


        init {
            // DelegatingJsonAdapterFactory is added first, and Moshi consults adapters in the
            // order they were added, so it is asked about each type before any vararg adapter.
            val moshiBuilder: Moshi.Builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)

            // With the empty array from getParser this loop adds nothing.
            for (adapter in adapters) {
                moshiBuilder.add(adapter)
            }

            // Resolves a DoNotDisturb adapter that ApiResponseAdapter wraps; parse hands it the
            // whole input string.
            adapter = moshiBuilder.build().adapter(DoNotDisturb::class.java)
            responseAdapter = ApiResponseAdapter<DoNotDisturb>(adapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<DoNotDisturb>? {
            return responseAdapter.fromJson(input)
        }
    }

}
