/*
 * Describes a POST to the ad server connect endpoint. Every collaborator passed in goes straight
 * to ResourceRequest along with the endpoint path, and this class adds only the request details.
 * It sends no JSON body and parses the reply with AdServerConnectParser. The parsed
 * AdServerConnectResponse is then wrapped in an AdServerConnectNetworkResponse and stored in the
 * inherited response field.
 */
package adserver.connect

import app.adserver.AdServerConnectParser
import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.adserverconnect.model.AdServerConnectNetworkResponse
import com.galvidex.pingerrestrequest.adserverconnect.model.AdServerConnectResponse
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONObject

class AdServerConnectRequest constructor(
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
) : ResourceRequest<AdServerConnectResponse>(
    "/1.0/adServer/connect",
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
     * Returns the fixed auth level 4 for the superclass to read.
     */
    override fun getAuthLevel(): Int = 4

    /**
     * This has no override modifier, so only callers that hold this class directly can see it.
     */
    fun requiresAuth() = true

    /**
     * Returns null because this request builds no JSON payload.
     */
    override fun buildPayload(): JSONObject? = null

    override fun getParser() = AdServerConnectParser()

    override fun getMethod(): String = "POST"

    /**
     * Wraps the parsed result so that callers read it through the inherited response field rather
     * than as raw parser output.
     */
    override fun handleResult(result: AdServerConnectResponse) {
        response = AdServerConnectNetworkResponse(result)
    }
}
