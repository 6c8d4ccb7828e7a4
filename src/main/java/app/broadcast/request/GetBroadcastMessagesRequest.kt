/*
 * Fetches broadcast messages with a GET on /1.2/broadcast/messages. Construction copies the
 * optional lastSinceTime into a lastSeenIdentifier request parameter, and no body is sent.
 * GetBroadcastMessagesParser turns the reply into a GetBroadcastMessagesObject, which handleResult
 * wraps in GetBroadcastMessagesSuccess and stores as the request's response.
 */
package app.broadcast.request

import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import app.network.error.RequestError
import broadcast.GetBroadcastMessagesParam
import broadcast.message.GetBroadcastMessagesParser
import com.galvidex.pingerrestrequest.broadcast.message.model.GetBroadcastMessagesObject
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONObject

class GetBroadcastMessagesRequest(
    getBroadcastMessagesParam: GetBroadcastMessagesParam,
    connectionManager: ConnectionManager,
    networkUserInfo: NetworkUserInfo,
    networkAuthFailure: NetworkAuthFailure?,
    jsonObjectHelper: JSONObjectHelper,
    httpErrorManager: ErrorCallback,
    httpConnector: HttpConnector,
    networkConfig: NetworkConfig,
    executorService: ExecutorService,
    deviceInformationManager: DeviceInformation,
    logger: Logger2,
    requestManager: RequestCallback,
    backgroundRestrictor: BackgroundRestrictor2?,
    stateChecker: StateChecker
) :
    ResourceRequest<GetBroadcastMessagesObject>("/1.2/broadcast/messages",
        connectionManager,
        networkUserInfo,
        networkAuthFailure,
        jsonObjectHelper,
        httpErrorManager,
        httpConnector,
        networkConfig,
        executorService,
        deviceInformationManager,
        logger,
        requestManager,
        backgroundRestrictor,
        stateChecker
    ) {

    init {
        // Runs while the object is built, so the parameter is set before the request can be sent;
        // when lastSinceTime is null, no lastSeenIdentifier is added at all and the server gets no
        // cursor.
        getBroadcastMessagesParam.lastSinceTime?.let {
            addParam(
                "lastSeenIdentifier", it
            )
        }
    }

    override fun getParser(): ResponseParser<GetBroadcastMessagesObject> {
        return GetBroadcastMessagesParser()
    }

    /**
     * Null means no request body, which suits a GET.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    /**
     * The parsed object lives only inside the wrapper, whose data field is private.
     */
    override fun handleResult(result: GetBroadcastMessagesObject) {
        response = GetBroadcastMessagesSuccess(result)
    }

    /**
     * Auth level 4 matches the delete and send requests.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    override fun getMethod(): String? {
        return "GET"
    }

    /**
     * Extends RequestError so it can be assigned to response; data has no getter here.
     */
    class GetBroadcastMessagesSuccess(private val data: GetBroadcastMessagesObject): RequestError()
}
