/*
 * Asks the server to delete broadcast messages with a DELETE on /1.2/broadcast/messages. The
 * ResourceRequest base receives the path and the shared networking collaborators, and the
 * overrides supply the rest: buildPayload turns the ids from the params into a JSON body through
 * Moshi, getParser returns a generic object parser, and handleResult leaves the parsed reply
 * unused.
 */
package app.broadcast.request

import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import broadcast.DeleteBroadcastMessagesParam
import com.galvidex.pingerrestrequest.broadcast.message.model.DeleteBroadcastMessagesObject
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.ExecutorService
import org.json.JSONObject

class DeleteBroadcastMessagesRequest(
    private val params: DeleteBroadcastMessagesParam,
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
) : ResourceRequest<Any>("/1.2/broadcast/messages",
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
     * Moshi with the Kotlin reflection factory, built once per request instance, turns the ids
     * object into a JSON string.
     */
    private val adapter: JsonAdapter<DeleteBroadcastMessagesObject> =
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(DeleteBroadcastMessagesObject::class.java)

    override fun getParser(): ResponseParser<Any> {
        return ObjectResponseParser()
    }

    override fun buildPayload(): JSONObject? {

        // Only broadcastIds from the params go into the body.
        val deleteBroadcastMessagesObject = DeleteBroadcastMessagesObject(params.broadcastIds)

        // The Moshi JSON string is parsed again into an org.json JSONObject, the type buildPayload
        // must return.
        return JSONObject(adapter.toJson(deleteBroadcastMessagesObject))
    }

    /**
     * The parsed result is dropped; unlike the get and send requests, no response is assigned
     * here.
     */
    override fun handleResult(result: Any) {

    }

    /**
     * Same auth level, 4, as the other broadcast requests in this package.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * A DELETE that still carries the JSON body built above.
     */
    override fun getMethod(): String? {
        return "DELETE"
    }
}
