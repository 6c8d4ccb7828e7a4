/*
 * Sends a GET to /2.1/conversation/communications through ResourceRequest, with every input
 * carried as query parameters that are built once in init. All injected collaborators are passed
 * straight to the base class. This class only supplies the path, method, auth level, parser and
 * result handling. getParser provides ConversationCommunicationParser for the result type, and
 * handleResult wraps a parsed result in a ConversationCommunicationHolder assigned to response.
 */
package com.galvidex.pingerrestrequest.conversation.communications

import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.conversation.communications.model.GetConversationCommunicationResult
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import communication.params.GetConversationCommunicationsParam
import conversation3.ConversationCommunicationHolder
import conversation4.ConversationCommunicationParser
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.network.ResponseParser
import app.rest.listener.RequestCallback
import java.util.concurrent.ExecutorService
import javax.inject.Inject
import org.json.JSONObject

class GetConversationCommunicationsRequest @Inject constructor(
    private val params: GetConversationCommunicationsParam,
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
) : ResourceRequest<GetConversationCommunicationResult>(
    "/2.1/conversation/communications",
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

    init {
        // Each recipient is added under the same recipients[] key, once per entry, so an empty
        // recipients list adds no recipient parameter.
        params.recipients.forEach {
            addParam("recipients[]", it)
        }
        // Optional values are added only when they are non-null, so unset fields are left out of
        // the query instead of being sent empty.
        params.startTime?.let { addParam("startTime", it) }
        params.direction?.let { addParam("direction", it.value) }
        // toInt drops any fractional part and narrows the value before it is written as a decimal
        // string.
        params.count?.let { addParam("count", it.toInt().toString()) }
    }

    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String = "GET"

    override fun handleResult(result: GetConversationCommunicationResult) {
        response = ConversationCommunicationHolder(result)
    }

    /**
     * A GET sends no body, so no payload is built.
     */
    override fun buildPayload(): JSONObject? = null

    override fun getParser(): ResponseParser<GetConversationCommunicationResult> = ConversationCommunicationParser()
}
