/*
 * Posts a subscription purchase to /2.0/inAppPurchase/subscriptions/google through the
 * ResourceRequest base class. The JSON body comes from PurchaseJsonInputProvider applied to the
 * PostSubscriptionParam given at construction, so both are fixed before the base class asks for
 * the payload. The response is typed Any and read with ObjectResponseParser, and handleResult
 * keeps nothing from it.
 */
package subscriptions

import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.purchase.subscription.PostSubscriptionParam
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.purchase.PurchaseJsonInputProvider
import com.galvidex.pingerrestrequest.util.state.StateChecker
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class GooglePurchaseRequest(
    private val param: PostSubscriptionParam,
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
) : ResourceRequest<Any>(
    "/2.0/inAppPurchase/subscriptions/google",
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
    override fun getAuthLevel(): Int = 4
    /**
     * POST, matching the non-null body that buildPayload returns.
     */
    override fun getMethod(): String = "POST"
    /**
     * Returns true, overriding the base isSensitive. The base class decides what the flag changes.
     */
    override fun isSensitive(): Boolean = true

    /**
     * The return type is non-null, so every call yields a body; the provider is asked again on
     * each invocation rather than the JSON being cached.
     */
    override fun buildPayload(): JSONObject =
        purchaseJsonInputProvider.buildSubscriptionJson(param)

    override fun getParser(): ResponseParser<Any> = ObjectResponseParser()

    /**
     * Does nothing, so the inherited response field is never set by this class.
     */
    override fun handleResult(result: Any) {
    }
}
