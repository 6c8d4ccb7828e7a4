/*
 * Sends one broadcast message with a POST to /1.2/broadcast/message, singular unlike the get and
 * delete paths. buildPayload puts the recipient list id, the text and a media object built by
 * MediaObjectFactory from two media URLs into a BroadcastMessageSendObject. It then serializes
 * that object with Moshi and parses it again as a JSONObject. The reply goes through
 * BroadcastMessageSendResponseParser, and handleResult stores it, wrapped in
 * SendBroadcastMessageSuccess, as the request's response.
 */
package app.broadcast.request

import app.device2.DeviceInformation
import app.image.MediaObjectFactory
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import app.network.error.RequestError
import broadcast.SendBroadcastMessageParam
import broadcast.message.BroadcastMessageSendResponseParser
import com.galvidex.pingerrestrequest.broadcast.message.model.BroadcastMessageSendObject
import com.galvidex.pingerrestrequest.broadcast.message.model.BroadcastMessageSendResponseObject
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.galvidex.utilities.media.MediaUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.ExecutorService
import org.json.JSONObject

class SendBroadcastMessageRequest(
    private val params: SendBroadcastMessageParam,
    private val mediaUtils: MediaUtils,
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
) : ResourceRequest<BroadcastMessageSendResponseObject>("/1.2/broadcast/message",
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
    /**
     * Built per request instance; the reflection factory lets Moshi read the Kotlin constructor of
     * the send object.
     */
    private val adapter: JsonAdapter<BroadcastMessageSendObject> =
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(BroadcastMessageSendObject::class.java)

    override fun getParser(): ResponseParser<BroadcastMessageSendResponseObject> {
        return BroadcastMessageSendResponseParser()
    }

    /**
     * The return type is non-null, unlike the delete and get requests, so this request always
     * builds a body.
     */
    override fun buildPayload(): JSONObject {

        // The order follows the send object's constructor: list id, text, then media, built from
        // mediaUtils, params.mediaUrLow and params.mediaUrlHigh.
        val broadcastMessageSendObject = BroadcastMessageSendObject(
            params.recipientListId,
            params.text,
            MediaObjectFactory.createMediaObject(mediaUtils, params.mediaUrLow, params.mediaUrlHigh)
        )

        // The JSON string is parsed again so the base request gets the org.json type it expects.
        return JSONObject(adapter.toJson(broadcastMessageSendObject))
    }

    /**
     * The server's send reply is kept only inside the success wrapper.
     */
    override fun handleResult(result: BroadcastMessageSendResponseObject) {
        response = SendBroadcastMessageSuccess(result)
    }

    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * A POST that carries the payload from buildPayload.
     */
    override fun getMethod(): String? {
        return "POST"
    }

    /**
     * Extends RequestError so it fits the response field; the wrapped reply is private.
     */
    class SendBroadcastMessageSuccess(private val data: BroadcastMessageSendResponseObject): RequestError()

    /**
     * An empty companion gives extension functions a place to attach.
     */
    companion object
}
