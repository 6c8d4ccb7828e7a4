/*
 * Sends a PUT to the markAllRead communications status endpoint through ResourceRequest. The body
 * carries a single "before" value taken from AccountParams. The response is parsed only as an
 * untyped object and is then dropped, so callers learn nothing beyond whatever the base class
 * reports about the request.
 */
package app.communications.markallread

import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import app.background.BackgroundRestrictor2
import params.AccountParams
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import org.json.JSONObject
import java.util.concurrent.ExecutorService

/**
 * Apart from params, every constructor argument and the endpoint path go to ResourceRequest
 * unchanged. The result type is Any because the response body is not mapped to a model.
 */
public class MarkAllReadRequest(
        params: AccountParams,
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
        "/2.0/communications/status/markAllRead",
        connectionManager,
        networkUserInfo, networkAuthFailure, jsonObjectHelper, httpErrorManager, connector, networkConfig,
        executorService, deviceInformation, logger, requestManager, backgroundRestrictor, stateChecker
) {
    private val params: AccountParams = params

    public override fun getAuthLevel(): Int {
        return 4
    }

    protected override fun buildPayload(): JSONObject {
        // The payload holds exactly one key, "before", copied from params. No other AccountParams
        // fields are sent.
        val getUpdatesPayload: JSONObject = JSONObject()

        getUpdatesPayload.put("before", params.before)

        return getUpdatesPayload
    }

    /**
     * ObjectResponseParser is paired with the Any result type, so no model class is required for
     * the response.
     */
    public override fun getParser(): ResponseParser<Any> {
        return ObjectResponseParser()
    }

    public override fun getMethod(): String {
        return "PUT"
    }

    /**
     * The parsed result is discarded, and nothing is assigned to the inherited response here.
     */
    override fun handleResult(result: Any) { }
}
