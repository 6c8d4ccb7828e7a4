/*
 * Sends a DELETE to /1.0/team/members whose JSON body is the RemoveMemberPhonesParam serialized
 * with Moshi. The constructor hands the endpoint and every collaborator straight to
 * ResourceRequest. The subclass only supplies the method, auth level, body and parser. The reply
 * is parsed with ObjectResponseParser and then dropped, because handleResult keeps nothing.
 */
package team.members.request

import app.background.BackgroundRestrictor2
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
import com.galvidex.pingerrestrequest.team.members.model.RemoveMemberPhonesParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class RemoveMemberPhonesRequest(
    private val param: RemoveMemberPhonesParam,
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
    "/1.0/team/members",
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
     * Assigned in init, with KotlinJsonAdapterFactory, so Moshi can serialize the Kotlin param
     * class through reflection.
     */
    private val paramsAdapter: JsonAdapter<RemoveMemberPhonesParam>

    init {
        // Adds format=json to the request parameters, the same as the GET request on this path.
        addParam("format", "json")
        paramsAdapter = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter(RemoveMemberPhonesParam::class.java)
    }

    /**
     * Auth level reported to the base class; it matches the value used by the list request on the
     * same path.
     */
    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String = "DELETE"

    /**
     * The parsed result is ignored and response is left untouched.
     */
    override fun handleResult(result: Any) = Unit

    /**
     * Moshi writes param to a JSON string, which JSONObject then parses back; a string that is not
     * a JSON object would make the constructor throw JSONException.
     */
    override fun buildPayload(): JSONObject? = JSONObject(paramsAdapter.toJson(param))

    override fun getParser(): ResponseParser<Any> = ObjectResponseParser()
}
