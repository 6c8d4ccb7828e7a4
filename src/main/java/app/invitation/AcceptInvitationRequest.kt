/*
 * Sends a POST to the team invitation accept resource with an InvitationActionParam as its JSON
 * body, and turns the reply into an InvitationResponse. The class fills in the hooks of
 * ResourceRequest: the method, an auth level, a payload built from the stored parameter, and a
 * parser. The parser's output type, APIResponse of InvitationResult, matches the result type that
 * handleResult wraps into the inherited response field.
 */
package app.invitation

import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.team.invite.model.InvitationActionParam
import com.galvidex.pingerrestrequest.team.invite.model.InvitationResult
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONObject
import teaminvite.InvitationResponse
import java.util.concurrent.ExecutorService

/**
 * Class being used to send accept request.
 */
class AcceptInvitationRequest(
    param: InvitationActionParam,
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
) : ResourceRequest<InvitationResult>(
    RESOURCE,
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
     * Read only in buildPayload, so the body carries whatever this object holds when the payload
     * is built.
     */
    private val actionParam: InvitationActionParam = param

    private val actionParamAdapter: JsonAdapter<InvitationActionParam>

    /**
     * Adds a format=json parameter to the base request and sets up the reflective Moshi adapter
     * used for the body.
     */
    init {
        addParam("format", "json")
        actionParamAdapter = Moshi
            .Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter(InvitationActionParam::class.java)
    }

    /**
     * Auth level passed to the base class; the other invitation requests use the same value.
     */
    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String {
        return "POST"
    }

    override fun handleResult(result: InvitationResult) {
        this.response = InvitationResponse(result)
    }

    /**
     * Serializes the parameter to a JSON string with Moshi, then reparses it into the org.json
     * JSONObject type that this hook returns.
     */
    override fun buildPayload(): JSONObject {
        val jsonString = actionParamAdapter.toJson(actionParam)
        return JSONObject(jsonString)
    }

    /**
     * Each call builds a new parser and a new Moshi instance; no extra adapters are needed for
     * InvitationResult.
     */
    override fun getParser(): ResponseParser<InvitationResult> {
        return AcceptInvitationParser(
            adapters = emptyArray()
        )
    }

    class AcceptInvitationParser(adapters: Array<out JsonAdapter<*>>) :
        ResponseParser<InvitationResult> {

        /**
         * Moshi consults factories in the order they are added, so DelegatingJsonAdapterFactory is
         * asked before any adapter from the array.
         */
        private val jsonAdapter: JsonAdapter<InvitationResult> =
            Moshi
                .Builder()
                .add(DelegatingJsonAdapterFactory)
                .apply {
                    adapters.forEach {
                        add(it)
                    }
                }
                .build()
                .adapter(InvitationResult::class.java)
        private val responseAdapter: ApiResponseAdapter<InvitationResult> =
            ApiResponseAdapter(jsonAdapter)

        /**
         * Hands the whole input to the envelope adapter; nothing is caught here, so any exception
         * from fromJson reaches the caller.
         */
        override fun parse(input: String): APIResponse<InvitationResult> {
            return responseAdapter.fromJson(input)
        }
    }

    companion object {
        private const val RESOURCE: String = "/1.0/team/invitation/accept"

    }
}
