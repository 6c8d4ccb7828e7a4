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

/**
 * The param is kept so that buildPayload can read productId each time it is called.
 */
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
    url = "/1.0/isStoreProductValid",
    connectionManager = connectionManager,
    networkUserInfo = networkUserInfo,
    networkAuthFailure = networkAuthFailure,
    jsonObjectHelper = jsonObjectHelper,
    httpErrorManager = httpErrorManager,
    connector = connector,
    networkConfig = networkConfig,
    executorService = executorService,
    deviceInformation = deviceInformation,
    logger = logger,
    requestManager = requestManager,
    backgroundRestrictor = backgroundRestrictor,
    stateChecker = stateChecker
) {
    /**
     * Auth level 4, matching the other requests.
     */
    override val authLevel: Int = 4
    override val requestMethod: String = "GET"

    override fun handleResult(result: IsStoreProductValidResult) {
        // Wraps the parsed result in IsStoreProductValidResponse and stores it in the inherited
        // response field.
        response = IsStoreProductValidResponse(result)
    }

    /**
     * Unlike the other GET requests shown, this one returns a payload. productId is its only
     * field. The object is rebuilt on every call from the param captured at construction.
     */
    override fun buildPayload(): JSONObject = JSONObject().apply {
        put("productId", isStoreProductValidParam.productId)
    }

    /**
     * Each call returns a new StoreProductValidityParser.
     */
    override fun getParser(): ResponseParser<IsStoreProductValidResult> = StoreProductValidityParser()
}
