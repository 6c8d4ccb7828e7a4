/*
 * Defines a POST to the user path whose JSON body is the given PostUserParam, serialized with
 * Moshi. The body is built on demand from the stored param, using the token and notification type
 * adapters. The response is parsed generically and then discarded, so handleResult leaves no
 * response object for callers.
 */
package user

import app.background.BackgroundRestrictor2
import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.user.model.NotificationTypeAdapter
import com.galvidex.pingerrestrequest.user.model.TokenTypeAdapter
import com.galvidex.pingerrestrequest.user.param.PostUserParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ExecutorService

/**
 * param is kept for the request's lifetime and is read each time buildPayload runs.
 */
class PostUserRequest(
    private val param: PostUserParam,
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

    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Moshi writes param as a JSON string, which is then parsed into a JSONObject; if that string
     * is not a JSON object, the JSONObject constructor throws JSONException.
     */
    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // The factory is added before the two type adapters, so Moshi consults it first; a new
        // Moshi instance is built on every call.
        val moshi = Moshi.Builder()
            .add(DelegatingJsonAdapterFactory)
            .add(TokenTypeAdapter())
            .add(NotificationTypeAdapter())
            .build()
        val parser: JsonAdapter<PostUserParam> =
            moshi.adapter(PostUserParam::class.java)
        return JSONObject(parser.toJson(param))
    }

    override fun getParser(): ResponseParser<Any> {
        // A generic parser is enough because handleResult ignores the result.
        return ObjectResponseParser()
    }

    override fun getMethod(): String {
        return "POST"
    }

    /**
     * The inherited response field is left untouched, unlike in the GET requests.
     */
    override fun handleResult(result: Any) {
        //no use here
    }
}
