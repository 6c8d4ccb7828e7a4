/*
 * Sends a DELETE to the team invitation resource with a RevokeInviteParam serialized as its JSON
 * body, and wraps the InvitationResult in an InvitationResponse. It follows the same pattern as
 * the accept request: it overrides the ResourceRequest hooks, builds a reflective Moshi adapter
 * for the body in init, and decodes the reply through a parser with no extra adapters. Only the
 * resource path, the HTTP method and the parameter type differ.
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
import com.galvidex.pingerrestrequest.team.invite.model.InvitationResult
import com.galvidex.pingerrestrequest.team.invite.model.RevokeInviteParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONObject
import teaminvite.InvitationResponse
import java.util.concurrent.ExecutorService

/**
 * Class being used to send revoke request.
 */
class RevokeInvitationRequest(
    param: RevokeInviteParam,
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
     * The revoke parameter is kept until buildPayload turns it into the request body.
     */
    private val revokeParam: RevokeInviteParam = param

    /**
     * The field has no initializer, so it must be assigned in init before the constructor returns.
     */
    private val revokeParamAdapter: JsonAdapter<RevokeInviteParam>

    /**
     * Sets format=json on the request, then builds the adapter with KotlinJsonAdapterFactory so
     * the Kotlin parameter class can be serialized by reflection.
     */
    init {
        addParam("format", "json")
        revokeParamAdapter = Moshi
            .Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter(RevokeInviteParam::class.java)
    }

    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String {
        // The request still carries a body, which buildPayload produces from revokeParam.
        return "DELETE"
    }

    /**
     * The result type is the same InvitationResult used by accept, so the reply is wrapped in the
     * same response class.
     */
    override fun handleResult(result: InvitationResult) {
        this.response = InvitationResponse(result)
    }

    /**
     * Produces the body in two steps: a JSON string from Moshi, then a JSONObject parsed from that
     * string.
     */
    override fun buildPayload(): JSONObject {
        val jsonString = revokeParamAdapter.toJson(revokeParam)
        return JSONObject(jsonString)
    }

    /**
     * A fresh parser and Moshi instance are built on every call.
     */
    override fun getParser(): ResponseParser<InvitationResult> {
        return RevokeInvitationParser(
            adapters = emptyArray()
        )
    }

    class RevokeInvitationParser(adapters: Array<out JsonAdapter<*>>) :
        ResponseParser<InvitationResult> {

        /**
         * The delegating factory is added first, so it takes priority over any adapter passed in;
         * here that array is empty.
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
         * The whole reply string is decoded into the APIResponse envelope by the wrapped adapter.
         */
        override fun parse(input: String): APIResponse<InvitationResult> {
            return responseAdapter.fromJson(input)
        }
    }

    companion object {
        private const val RESOURCE: String = "/1.0/team/invitation"

    }
}
