/*
 * Builds a GET request for the communications endpoint filtered by a since value, which is added
 * as a query parameter during construction. No body is sent. CommunicationsResponseParser turns
 * the reply into a GetCommunicationsObject, and handleResult wraps it in a
 * GetCommunicationsResponse stored in the inherited response field.
 */
package app.communications

import app.background.BackgroundRestrictor2
import app.communications.response.CommunicationsResponseParser
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.network.ResponseParser
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.communications.model.GetCommunicationsObject
import com.galvidex.pingerrestrequest.communications.model.GetCommunicationsResponse
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONObject

/**
 * HTTP GET request retrieving the communications since a given time.
 */
class GetSinceCommunicationsRequest(
    var since: String,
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
) : ResourceRequest<GetCommunicationsObject>(
    "/2.1/communications",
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
     * since is copied into the query only here. Because it is a String, reassigning the public
     * since property later leaves the sent parameter unchanged.
     */
    init {
        // Unlike the before parameter of the latest request, since is added without an empty
        // check, so an empty value is still sent.
        addParam("since", since)
    }

    /**
     * Null payload, since the only input travels in the query string.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    override fun getParser(): ResponseParser<GetCommunicationsObject> {
        return CommunicationsResponseParser()
    }

    override fun getMethod(): String {
        return "GET"
    }

    override fun getAuthLevel(): Int {
        return 4
    }

    fun requiresAuth(): Boolean {
        return true
    }

    /**
     * Stores the wrapped result in response for callers to read.
     */
    override fun handleResult(result: GetCommunicationsObject) {
        response = GetCommunicationsResponse(result)
    }

    companion object {
    }
}
