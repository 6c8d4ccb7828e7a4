/*
 * Sends a DELETE to the account obritra path with the given obritra value as a JSON body. The
 * constructor passes the path and all collaborators to ResourceRequest, and this class supplies
 * its method, auth level, payload, parser and result handling as overrides. buildPayload wraps
 * params.obriTra in DeleteObriTraInput and serialises it through a Moshi adapter held per request
 * object. The response goes through ObjectResponseParser, and handleResult does nothing with it.
 */
package allebex

import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.obritra.model.DeleteObriTraInput
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.device2.DeviceInformation
import java.util.concurrent.ExecutorService
import app.rest.listener.RequestCallback
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import org.json.JSONObject
import autoreplyparams.DeleteObriTraParams

class DeleteObriTraRequest(
    private val params: DeleteObriTraParams,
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
    DELETE_OBRITRA_URL,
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

    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String = "DELETE"

    /**
     * Moshi writes DeleteObriTraInput to a string, which is then parsed into the JSONObject
     * the base request sends.
     */
    override fun buildPayload(): JSONObject? {
        return JSONObject(jsonAdapter.toJson(DeleteObriTraInput(params.obriTra)))
    }

    override fun handleResult(result: Any) { }

    /**
     * ObjectResponseParser gives the untyped Any result that matches the ResourceRequest<Any> type
     * argument.
     */
    override fun getParser(): ResponseParser<Any> = ObjectResponseParser()

    /**
     * Built once per request object; KotlinJsonAdapterFactory lets Moshi map the Kotlin class
     * DeleteObriTraInput by reflection.
     */
    private val jsonAdapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory()).build().adapter(DeleteObriTraInput::class.java)
}

/**
 * Holds only a versioned path, with no host, and is passed to the base request as its first
 * constructor argument.
 */
private const val DELETE_OBRITRA_URL = "/1.0/account/obritra"
