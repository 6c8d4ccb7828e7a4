/*
 * Defines a GET request to the user path that sends no body, parses with UserResponseParser and
 * wraps the result in a GetUserResponse. ResourceRequest receives the path and all collaborators,
 * and this class supplies only the auth level, method, payload, parser and result handling.
 */
package user

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.user.UserResponseParser
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.user.model.GetUserResponse
import com.galvidex.pingerrestrequest.user.model.GetUserResult
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class GetUserRequest(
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
) : ResourceRequest<GetUserResult>(
    "/1.0/user",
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

    companion object{
    }

    /**
     * Uses auth level 4, the same value as the accounts and post user requests.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * No JSON body is built for this GET request.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * A new UserResponseParser is created each time the base asks for a parser.
     */
    override fun getParser(): ResponseParser<GetUserResult> {
        return UserResponseParser()
    }

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Wraps the parsed result in GetUserResponse and stores it in the inherited response field.
     */
    override fun handleResult(result: GetUserResult) {
        response = GetUserResponse(result)
    }
}
