/*
 * Describes a phone reverse-lookup call to the REST API on top of ResourceRequest. The constructor
 * forwards the resource path and every collaborator to the base class. The class itself supplies
 * the hooks that make the call specific: a fixed auth level, the HTTP method, a JSON payload built
 * from ReverseLookupParam, and the parser for the reply. It also keeps the parsed result by
 * wrapping it in ReverseLookupResponse and storing it in the inherited response field.
 */
package app.phone.reverselookup

import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.reverselookup.ReverseLookupParam
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.phone.model.ReverseLookupInput
import com.galvidex.pingerrestrequest.phone.model.ReverseLookupResponse
import com.galvidex.pingerrestrequest.phone.model.ReverseLookupResult
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.json.JSONObject
import reverselookup.ReverseLookupParser
import app.background.BackgroundRestrictor2

class ReverseLookupRequest(
    private val requestParam: ReverseLookupParam,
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
    stateChecker: StateChecker,
) : ResourceRequest<ReverseLookupResult>(
    RESOURCE_PATH,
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

    override fun handleResult(result: ReverseLookupResult) {
        // Each call replaces the inherited response field, so only the latest result is kept.
        response = ReverseLookupResponse(result)
    }

    /**
     * Kotlin initializes this property only after the base class constructor has finished.
     * buildPayload therefore depends on the object being fully constructed before the base class
     * calls it.
     */
    private val inputAdapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(ReverseLookupInput::class.java)

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // Only the phone numbers and the label of the param's context go on the wire; the context
        // object itself is not serialized.
        val input = requestParam.run {
            ReverseLookupInput(phoneNumbers, context.label)
        }
        // Moshi writes a JSON string, which is then parsed again into the org.json JSONObject that
        // the base class expects. A JSONException from that second parse propagates to the caller,
        // as declared.
        return JSONObject(inputAdapter.toJson(input))
    }

    /**
     * Each call returns a new ReverseLookupParser instance.
     */
    override fun getParser(): ResponseParser<ReverseLookupResult> = ReverseLookupParser()

    override fun getMethod(): String = "GET"

    companion object{
        private const val RESOURCE_PATH = "/1.1/phone/reverseLookup"
    }
}
