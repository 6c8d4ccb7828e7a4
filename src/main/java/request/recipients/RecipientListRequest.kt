/*
 * Defines the recipient-list call as a ResourceRequest subclass. The constructor forwards each
 * dependency unchanged to the base class together with the fixed path. The overrides fill in the
 * hooks for method, auth level, payload, parser and result handling. The class declares no state
 * of its own.
 */
package request.recipients

import app.api.parsing.RecipientListParser
import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.rest.listener.RequestCallback
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.network.error.RequestError
import com.galvidex.pingerrestrequest.broadcast.list.model.GetRecipientListResponseObject
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONObject

/**
 * Sends a GET to "/2.0/recipientList" with no body; RecipientListParser parses the response, and
 * the result is kept in response.
 */
class RecipientListRequest(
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
) : ResourceRequest<GetRecipientListResponseObject>(
    "/2.0/recipientList",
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
     * Returns the constant 4 for every request of this type, whatever the user or device state.
     */
    protected override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Never null, despite the nullable return type.
     */
    protected override fun getMethod(): String? {
        return "GET"
    }

    /**
     * Wraps the parsed object in a new ResultWrapper and assigns it to the inherited response,
     * replacing any earlier value.
     */
    protected override fun handleResult(result: GetRecipientListResponseObject) {
        response = ResultWrapper(result)
    }

    /**
     * Null on every call, so no payload object is built.
     */
    protected override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * A new parser is created on each call, so no parser state carries over between responses.
     */
    protected override fun getParser(): ResponseParser<GetRecipientListResponseObject> {
        return RecipientListParser()
    }

    /**
     * Keeps the parsed response in a private property and subclasses RequestError without adding
     * members.
     */
    internal class ResultWrapper(
        private val data: GetRecipientListResponseObject
    ) : RequestError()
}
