/*
 * Defines a POST request to the consumables port-out endpoint, whose body is the in-app purchase
 * JSON built from a PostPurchaseParam. The class passes the fixed path and its injected networking
 * collaborators to ResourceRequest. It supplies the request-specific pieces through overrides:
 * payload, parser, HTTP method and auth level.
 */
package app.purchase.portout

import app.background.BackgroundRestrictor2
import app.billing.PostPurchaseParam
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.purchase.PurchaseJsonInputProvider
import com.galvidex.pingerrestrequest.util.state.StateChecker
import org.json.JSONObject
import java.util.concurrent.ExecutorService

/**
 * Only param and purchaseJsonInputProvider are kept as fields; every other argument goes straight
 * to the base constructor in the same order.
 */
class ConsumablePortOutRequest(
    private val param: PostPurchaseParam,
    private val purchaseJsonInputProvider: PurchaseJsonInputProvider,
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
): ResourceRequest<Any>(
    RESOURCE_ACTION,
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
    override fun buildPayload(): JSONObject {
        // The body is exactly what the provider builds for param, returned unchanged.
        val json = purchaseJsonInputProvider.buildInAppPurchaseJson(param)
        return json
    }

    override fun handleResult(result: Any) {

    }

    /**
     * Responses are parsed with ObjectResponseParser, which matches the Any result type.
     */
    override fun getParser(): ResponseParser<Any> {
        return ObjectResponseParser()
    }

    override fun getMethod(): String {
        return "POST"
    }

    override fun getAuthLevel(): Int {
        return 4
    }

    companion object {
        /**
         * Fixed path handed to the base constructor, so every instance posts to the same endpoint.
         */
        private const val RESOURCE_ACTION = "/2.0/inAppPurchase/consumables/portout/google"
    }
}
