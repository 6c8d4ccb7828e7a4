/*
 * Defines the GET to /2.0/inAppPurchase/subscriptions on top of ResourceRequest, which receives
 * all the network collaborators passed to the constructor. The subclass fixes auth level 4, sends
 * no body, parses with GetSubscriptionsParser and stores a GetSubscriptionsResponse in the
 * inherited response field. Unlike the other requests here, its constructor takes
 * backgroundRestrictor and networkAuthFailure as non-null types, so callers must supply both.
 */
package subscriptions

import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.subscriptions.GetSubscriptionsParser
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.subscriptions.model.GetSubscriptionsResponse
import com.galvidex.pingerrestrequest.subscriptions.model.GetSubscriptionsResult
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class GetSubscriptionsRequest(
    backgroundRestrictor: BackgroundRestrictor2,
    connectionManager: ConnectionManager,
    connector: HttpConnector,
    deviceInformation: DeviceInformation,
    executorService: ExecutorService,
    httpErrorManager: ErrorCallback,
    jsonObjectHelper: JSONObjectHelper,
    logger: Logger2,
    networkAuthFailure: NetworkAuthFailure,
    networkConfig: NetworkConfig,
    networkUserInfo: NetworkUserInfo,
    requestManager: RequestCallback,
    stateChecker: StateChecker,
) : ResourceRequest<GetSubscriptionsResult>(
    "/2.0/inAppPurchase/subscriptions",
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
    stateChecker,
) {

    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String = "GET"

    /**
     * Returns null, so no JSON body is built for this GET.
     */
    override fun buildPayload(): JSONObject? = null

    /**
     * A fresh parser is created each time the base class asks for one.
     */
    override fun getParser(): ResponseParser<GetSubscriptionsResult> = GetSubscriptionsParser()

    /**
     * Each call replaces the previous response with one wrapping the latest result.
     */
    override fun handleResult(result: GetSubscriptionsResult) {
        response = GetSubscriptionsResponse(result)
    }
}
