/*
 * Describes the GET call to /1.0/account/status for the ResourceRequest base class, which receives
 * every collaborator through the constructor. The subclass supplies only the request's settings:
 * auth level 4, the method, no body, the parser and how to store the outcome. A parsed
 * AccountStatusResult is wrapped in AccountStatusState and kept in the inherited response field.
 */
package accountstatus

import app.accountstatus.AccountStatusState
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.account.status.model.AccountStatusResult
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class AccountStatusRequest(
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
) : ResourceRequest<AccountStatusResult>(
    "/1.0/account/status",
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
     * Null means this GET sends no JSON body.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * A new parser with no extra Moshi adapters is made on each call.
     */
    override fun getParser(): ResponseParser<AccountStatusResult> = AccountStatusParser()

    /**
     * Replaces any earlier response with a new AccountStatusState around this result.
     */
    override fun handleResult(result: AccountStatusResult) {
        response = AccountStatusState(result)
    }
}
