/*
 * Builds a GET request for the latest communications, turning the paging parameter into optional
 * count and before query parameters at construction time. The query is fixed once init has run,
 * and no payload is sent. LatestCommunicationsParser reads the reply, and handleResult wraps the
 * parsed result in a GetLatestCommunicationsResponse stored in the inherited response field.
 */
package app.communications

import app.background.BackgroundRestrictor2
import app.communications.response.LatestCommunicationsParser
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.network.ResponseParser
import app.paging.GetLatestCommunicationsParam
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.communications.model.GetLatestCommunicationsResponse
import com.galvidex.pingerrestrequest.communications.model.GetLatestCommunicationsResult
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONObject

/**
 * HTTP GET request retrieving the most recent communications, optionally limited in count and to those before a
 * given point.
 */
class GetLatestCommunicationsRequest(
    getLatestCommunicationsParam: GetLatestCommunicationsParam,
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
) : ResourceRequest<GetLatestCommunicationsResult>(
    "/2.1/latestCommunications",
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
     * Parameters are read only here. The param object is not kept in a field, so changing it after
     * construction has no effect on this request.
     */
    init {
        // A pageSize of 0 or below leaves count out entirely. For example, 25 sends count=25,
        // while 0 or -1 sends nothing.
        if (getLatestCommunicationsParam.pageSize > 0) {
            // Only setting the count if it's > 0
            addParam("count", getLatestCommunicationsParam.pageSize.toString())
        }
        // before is sent only when it holds text, so null and an empty string are treated alike
        // and both leave the parameter out.
        if (!getLatestCommunicationsParam.before.isNullOrEmpty()) {
            addParam("before", getLatestCommunicationsParam.before)
        }
    }

    override fun buildPayload(): JSONObject? {
        return null
    }

    override fun getParser(): ResponseParser<GetLatestCommunicationsResult> {
        return LatestCommunicationsParser()
    }

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Same auth level, 4, as the other communication requests.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * A plain member, not an override, that always returns true.
     */
    fun requiresAuth(): Boolean {
        return true
    }

    /**
     * The parsed result is wrapped, not returned; callers read it from response.
     */
    override fun handleResult(result: GetLatestCommunicationsResult) {
        response = GetLatestCommunicationsResponse(result)
    }
}
