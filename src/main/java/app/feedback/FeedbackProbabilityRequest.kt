/*
 * Describes a GET request for feedback probability that plugs into ResourceRequest by overriding
 * its hooks. The base class gets the path from the companion constant and calls the overrides for
 * auth level, method, payload and parser. It then hands the parsed FeedbackProbabilityItem to
 * handleResult, which wraps it in a GetFeedbackProbabilityResponse stored in the inherited
 * response field.
 */
package app.feedback

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.feedback.model.FeedbackProbabilityItem
import com.galvidex.pingerrestrequest.feedback.model.GetFeedbackProbabilityResponse
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import feedback.FeedbackProbabilityParser
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class FeedbackProbabilityRequest(
    connectionManager: ConnectionManager,
    networkUserInfo: NetworkUserInfo,
    networkAuthFailure: NetworkAuthFailure,
    jsonObjectHelper: JSONObjectHelper,
    httpErrorManager: ErrorCallback,
    connector: HttpConnector,
    networkConfig: NetworkConfig,
    executorService: ExecutorService,
    deviceInformation: DeviceInformation,
    networkLogger: Logger2,
    requestManager: RequestCallback,
    backgroundRestrictor: BackgroundRestrictor2,
    stateChecker: StateChecker
) : ResourceRequest<FeedbackProbabilityItem>(
    FEEDBACK_PROBABILITY_REQUEST_PATH, connectionManager, networkUserInfo,
    networkAuthFailure, jsonObjectHelper, httpErrorManager, connector, networkConfig, executorService,
    deviceInformation, networkLogger, requestManager, backgroundRestrictor, stateChecker
) {
    /**
     * The level is a fixed value passed to the base request, with no dependence on the request's
     * own state.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    override fun handleResult(result: FeedbackProbabilityItem) {
        // Replaces any earlier response on each call, so only the most recent result is kept.
        response = GetFeedbackProbabilityResponse(result)
    }

    /**
     * Returning null means the GET carries no JSON body.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    override fun getParser(): ResponseParser<FeedbackProbabilityItem> {
        // A new parser is made on each call; none is cached on the request.
        return FeedbackProbabilityParser()
    }

    override fun getMethod(): String {
        return "GET"
    }

    companion object {
        /**
         * The path is relative and is passed as the first argument of the base constructor.
         */
        const val FEEDBACK_PROBABILITY_REQUEST_PATH = "/1.0/voice/feedbackProbability"
    }
}
