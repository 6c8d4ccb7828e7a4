/*
 * Builds a team-invitation decline call on top of ResourceRequest by overriding its hooks: a fixed
 * path and POST method, an auth level, a JSON payload made from the stored action parameter, a
 * response parser and a result handler. The payload side serializes with a Moshi that uses Kotlin
 * reflection. The parser builds its own Moshi around DelegatingJsonAdapterFactory and wraps its
 * result adapter in an ApiResponseAdapter. A parsed InvitationResult ends up wrapped in an
 * InvitationResponse in the inherited response field.
 */
package app.invitation

import app.background.BackgroundRestrictor2
import app.device2.DelegatingJsonAdapterFactory
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.team.invite.model.InvitationActionParam
import com.galvidex.pingerrestrequest.team.invite.model.InvitationResult
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONException
import org.json.JSONObject
import teaminvite.InvitationResponse
import java.util.concurrent.ExecutorService

/**
 * Sends an InvitationActionParam as the JSON body of a POST to the decline path. The parsed
 * InvitationResult is stored through handleResult.
 */
class DeclineInvitationRequest(private val param: InvitationActionParam,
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
                                        stateChecker: StateChecker)
    : ResourceRequest<InvitationResult>("/1.0/team/invitation/decline",
    connectionManager, networkUserInfo, networkAuthFailure,
    jsonObjectHelper, httpErrorManager, connector,
    networkConfig, executorService, deviceInformation,
    logger, requestManager, backgroundRestrictor, stateChecker) {

    /**
     * Built once in init and reused by every buildPayload call on this request.
     */
    private val actionParamAdapter: JsonAdapter<InvitationActionParam>

    init {
        // Added in init, so the format parameter is present from construction onward.
        addParam("format", "json")

        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        actionParamAdapter = moshi.adapter(InvitationActionParam::class.java)
    }

    override fun getAuthLevel(): Int {
        // A fixed constant, the same one InvitationRequest returns.
        return 4
    }

    override fun handleResult(result: InvitationResult) {
        // Replaces any earlier value of the inherited response field with a new wrapper around
        // this result.
        response = InvitationResponse(result)
    }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject? {
        // Moshi writes the param to a JSON string, and org.json then parses it again, throwing
        // JSONException if the text is not a JSON object.
        val json = actionParamAdapter.toJson(param)

        return JSONObject(json)
    }

    override fun getParser(): ResponseParser<InvitationResult> {
        // Each call builds a fresh parser, and with it a fresh Moshi; no extra adapters are
        // passed, so only DelegatingJsonAdapterFactory is registered.
        return DeclineResponseParser()
    }

    override fun getMethod() = "POST"

    internal class DeclineResponseParser(
        vararg customAdapterFactories: JsonAdapter<*>
    ) : ResponseParser<InvitationResult> {

        private val resultAdapter: JsonAdapter<InvitationResult>
        private val apiResponseAdapter: ApiResponseAdapter<InvitationResult>

        init {
            val moshi = Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)

            // Extra adapters go in after DelegatingJsonAdapterFactory, so Moshi consults the
            // delegating factory first.
            customAdapterFactories.forEach {
                moshi.add(it)
            }

            resultAdapter = moshi.build()
                .adapter(InvitationResult::class.java)

            apiResponseAdapter = ApiResponseAdapter(resultAdapter)
        }

        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<InvitationResult> {
            // Any ParseException from the adapter passes straight to the caller, as the declared
            // throws clause states.
            return apiResponseAdapter.fromJson(input)
        }

    }

}
