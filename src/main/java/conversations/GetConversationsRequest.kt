/*
 * Builds a GET request for the conversation list at the versioned conversations path. The
 * constructor passes all its collaborators straight to ResourceRequest, and init turns the param
 * object into request parameters. Start time and direction are always added, and count is added
 * only when it is set. The overrides supply the auth level, the method, an empty body and the
 * parser, and handleResult wraps the parsed result as the response.
 */
package conversations

import app.conversations.api.GetConversationsResponseParser
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.conversations.model.GetConversationsResponse
import com.galvidex.pingerrestrequest.conversations.model.GetConversationsResult
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import conversations2.GetConversationsParam
import java.util.concurrent.ExecutorService
import org.json.JSONObject
import app.background.BackgroundRestrictor2

class GetConversationsRequest(
    private val params: GetConversationsParam,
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
) : ResourceRequest<GetConversationsResult>(
    "/2.2/conversations",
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

    init {
        addParam(PARAM_START_TIME, params.startTime)
        // A null count adds no count parameter at all, while a count of 20 is sent as the string
        // "20".
        params.count?.let { allowedCount ->
            addParam(PARAM_COUNT, allowedCount.toString())
        }
        addParam(PARAM_DIRECTION, params.direction)
    }

    /**
     * Returned unchanged to the base class; the register request uses 2 instead.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * A GET carries no body, so null is returned instead of a JSON object.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * Stores the parsed result in the inherited response field, wrapped as a
     * GetConversationsResponse.
     */
    override fun handleResult(result: GetConversationsResult) {
        response = GetConversationsResponse(result)
    }

    /**
     * A new parser instance is returned on each call.
     */
    override fun getParser(): ResponseParser<GetConversationsResult> {
        return GetConversationsResponseParser()
    }

    /**
     * Parameter keys sent with the request; only count can be missing.
     */
    companion object {
        private const val PARAM_START_TIME = "startTime"
        private const val PARAM_COUNT = "count"
        private const val PARAM_DIRECTION = "direction"
    }
}
