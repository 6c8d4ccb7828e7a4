/*
 * Sends a new team invitation by giving ResourceRequest its path, POST method, auth level, JSON
 * payload, parser and result handler. The Invitation passed at construction becomes the request
 * body through a Moshi adapter that uses Kotlin reflection. Replies are read by a parser whose
 * Moshi starts from DelegatingJsonAdapterFactory and feeds an ApiResponseAdapter. Apart from the
 * path, the model class and the parser name, the code matches DeclineInvitationRequest, and both
 * store results as InvitationResponse.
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
import com.galvidex.pingerrestrequest.team.invite.model.Invitation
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
 * Team Invitation Request
 */
class InvitationRequest(private val param: Invitation,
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
    : ResourceRequest<InvitationResult>("/1.0/team/invitation",
    connectionManager, networkUserInfo, networkAuthFailure,
    jsonObjectHelper, httpErrorManager, connector,
    networkConfig, executorService, deviceInformation,
    logger, requestManager, backgroundRestrictor, stateChecker) {

    /**
     * Created once in init, then reused whenever buildPayload runs.
     */
    private val invitationAdapter: JsonAdapter<Invitation>

    init {
        // Set during construction, so the format parameter is in place before any other method
        // runs.
        addParam("format", "json")

        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        invitationAdapter = moshi.adapter(Invitation::class.java)
    }

    override fun getAuthLevel(): Int {
        // A fixed constant, the same one DeclineInvitationRequest returns.
        return 4
    }

    override fun handleResult(result: InvitationResult) {
        // Each handled result overwrites the inherited response field with a new
        // InvitationResponse.
        response = InvitationResponse(result)
    }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject? {
        // The param is written to a JSON string and parsed back by org.json, which throws
        // JSONException when the text is not a JSON object.
        val json = invitationAdapter.toJson(param)

        return JSONObject(json)
    }

    override fun getParser(): ResponseParser<InvitationResult> {
        // A new parser and its Moshi are built per call with no extra adapters, leaving
        // DelegatingJsonAdapterFactory as the only one registered.
        return InvitationResponseParser()
    }

    override fun getMethod() = "POST"

    internal class InvitationResponseParser(
        vararg customAdapterFactories: JsonAdapter<*>
    ) : ResponseParser<InvitationResult> {

        private val resultAdapter: JsonAdapter<InvitationResult>
        private val apiResponseAdapter: ApiResponseAdapter<InvitationResult>

        init {
            val moshi = Moshi.Builder()
                .add(DelegatingJsonAdapterFactory)

            // Caller adapters are registered after the delegating factory, so Moshi consults the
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
            // Any ParseException from the adapter reaches the caller unchanged.
            return apiResponseAdapter.fromJson(input)
        }
    }

}
