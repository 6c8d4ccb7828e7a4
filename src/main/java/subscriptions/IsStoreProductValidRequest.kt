/*
 * Sends a productId to /1.0/isStoreProductValid as an internal GET built on ResourceRequest.
 * Unlike the other GET requests here, it supplies a JSON payload, taken from the
 * IsStoreProductValidParam it was given; how a GET payload is sent is left to the base class.
 * StoreProductValidityParser reads the reply, and handleResult stores it as an
 * IsStoreProductValidResponse in the inherited response field.
 */
package subscriptions

import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.purchase.subscription.IsStoreProductValidParam
import app.rest.listener.RequestCallback
import app.subscriptions.StoreProductValidityParser
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.subscriptions.model.IsStoreProductValidResponse
import com.galvidex.pingerrestrequest.subscriptions.model.IsStoreProductValidResult
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import org.json.JSONObject
import java.util.concurrent.ExecutorService

internal class IsStoreProductValidRequest(
    private val isStoreProductValidParam: IsStoreProductValidParam,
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
) : ResourceRequest<IsStoreProductValidResult>(
    "/1.0/isStoreProductValid",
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
    override fun getMethod(): String = "GET"

    /**
     * Each call overwrites response with a wrapper around the newest result.
     */
    override fun handleResult(result: IsStoreProductValidResult) {
        response = IsStoreProductValidResponse(result)
    }

    /**
     * A new JSONObject is built per call; for productId p1 the payload is {"productId":"p1"}, and
     * a null productId leaves it empty, since org.json's put removes the key for a null value.
     */
    override fun buildPayload(): JSONObject = JSONObject().apply {
        put("productId", isStoreProductValidParam.productId)
    }

    /**
     * A new parser instance is returned on every call.
     */
    override fun getParser(): ResponseParser<IsStoreProductValidResult> = StoreProductValidityParser()
}
