/*
 * Builds an authenticated POST to the debug-info email endpoint, with the given params serialized
 * to JSON as the body. The base ResourceRequest receives the path and all collaborators, and this
 * subclass supplies only the method, auth level, payload and parser. A Moshi adapter, built once
 * per request, turns the params into a JSON string, which buildPayload then reparses into a
 * JSONObject. Responses go through ObjectResponseParser, so the result type stays Any.
 */
package app.metrics

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.logging.EmailDebugInfoParams
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.ExecutorService
import org.json.JSONObject

class EmailDebugInfoRequest2(
    private val emailDebugInfoParams: EmailDebugInfoParams,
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
    "/1.0/emailDebugInfo",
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
     * KotlinJsonAdapterFactory lets Moshi serialize the Kotlin params class by reflection. The
     * adapter is built once per instance and reused by every buildPayload call.
     */
    private val paramsAdapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(EmailDebugInfoParams::class.java)

    override fun getMethod(): String {
        return "POST"
    }

    override fun getAuthLevel(): Int {
        return 2
    }

    override fun handleResult(result: Any) {
    }

    /**
     * The params are serialized and then reparsed, so the payload holds exactly the fields the
     * adapter writes.
     */
    override fun buildPayload(): JSONObject {
        return JSONObject(paramsAdapter.toJson(emailDebugInfoParams))
    }

    fun requiresAuth(): Boolean = true

    override fun getParser(): ResponseParser<Any> = ObjectResponseParser()
}
