/*
 * Sends a message with a POST to "/2.2/message". buildPayload turns SendMessageRequestParam into a
 * SendMessageObject, serializes it with the shared sendMessageObjectAdapter, and reparses the
 * resulting string as a JSONObject for the base class. ResourceRequest drives the call and parses
 * the reply with SendMessageResponseParser. It then passes the SendMessageResponse to
 * handleResult, which wraps it in SendMessageResult and stores it in the inherited response field.
 */
package com.galvidex.pingerrestrequest.message

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.image.MediaObjectFactory
import app.messaging.SendMessageRequestParam
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.network.error.RequestError
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.message.model.SendMessageObject
import com.galvidex.pingerrestrequest.message.model.SendMessageResponse
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.galvidex.utilities.media.MediaUtils
import message.response.SendMessageResponseParser
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ExecutorService

/**
 * Creates a new request object to send a message to its recipients. This class simply
 * initiates the request and stores the result.
 */
class SendMessageRequest(
    private val params: SendMessageRequestParam,
    connectionManager: ConnectionManager,
    private val mediaUtils: MediaUtils,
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
    stateChecker: StateChecker,
) : ResourceRequest<SendMessageResponse>(
    "/2.2/message",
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
    stateChecker,
) {

    /**
     * Subclassing RequestError lets a successful reply be assigned to the inherited response
     * field; data holds the parsed SendMessageResponse.
     */
    class SendMessageResult(val data: SendMessageResponse) : RequestError()

    override fun getAuthLevel(): Int {
        return 4
    }

    override fun handleResult(result: SendMessageResponse) {
        // Overwrites any earlier value in response, so only the latest parsed reply is kept.
        response = SendMessageResult(result)
    }

    override fun isSensitive(): Boolean {
        return true
    }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        return JSONObject(
            sendMessageObjectAdapter.toJson(
                SendMessageObject(
                    to = params.to,
                    text = params.text,
                    media = MediaObjectFactory.createMediaObject(mediaUtils, params.mediaUrLow, params.mediaUrlHigh),
                    messageAttribution = params.messageAttribution,
                    reactionInfo = params.reactionInfo
                )
            )
        )
    }

    /**
     * A new parser is returned on each call, so no parsing state is shared between requests.
     */
    protected override fun getParser(): ResponseParser<SendMessageResponse>? {
        return SendMessageResponseParser()
    }

    protected override fun getMethod(): String? {
        return "POST"
    }

    companion object
}
