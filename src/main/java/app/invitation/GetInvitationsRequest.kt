/*
 * Fetches the current user's team invitations with a GET request that has no body, and wraps the
 * decoded GetInvitationsResult in a GetInvitationsResponse. Like the other invitation requests, it
 * overrides the ResourceRequest hooks for method, auth level, payload and parser. This parser
 * differs in one way: it registers OfferResolutionEnumJsonAdapter so that the result's enum field
 * can be decoded.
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
import com.galvidex.pingerrestrequest.team.invite.model.GetInvitationsResult
import com.galvidex.pingerrestrequest.team.model.OfferResolutionEnumJsonAdapter
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import teaminvite.GetInvitationsResponse
import java.util.concurrent.ExecutorService

/**
 * Class being used to get invitations
 */
class GetInvitationsRequest(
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
) : ResourceRequest<GetInvitationsResult>(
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
     * Registers a format=json parameter with the base request; it is the only setup this request
     * needs.
     */
    init {
        addParam("format", "json")
    }

    /**
     * Same auth level as the accept and revoke requests.
     */
    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Stores the decoded result in the inherited response field as a GetInvitationsResponse.
     */
    override fun handleResult(result: GetInvitationsResult) {
        this.response = GetInvitationsResponse(result)
    }

    /**
     * Declared with the return type Nothing?, which narrows the override so that it can only
     * return null; a GET sends no body.
     */
    override fun buildPayload(): Nothing? = null

    override fun getParser(): ResponseParser<GetInvitationsResult> {
        // Supplies the enum adapter through the array, and the parser registers it after
        // DelegatingJsonAdapterFactory.
        return GetInvitationsParser(
            adapters = arrayOf<JsonAdapter<*>>(OfferResolutionEnumJsonAdapter())
        )
    }

    class GetInvitationsParser(adapters: Array<out JsonAdapter<*>>) :
        ResponseParser<GetInvitationsResult> {

        /**
         * Built when the parser is constructed, so the adapter order is fixed: first the
         * delegating factory, then each array entry in its given order.
         */
        private val jsonAdapter: JsonAdapter<GetInvitationsResult> =
            Moshi
                .Builder()
                .add(DelegatingJsonAdapterFactory)
                .apply {
                    adapters.forEach {
                        add(it)
                    }
                }
                .build()
                .adapter(GetInvitationsResult::class.java)
        private val responseAdapter: ApiResponseAdapter<GetInvitationsResult> =
            ApiResponseAdapter(jsonAdapter)

        /**
         * Decoding goes through ApiResponseAdapter around jsonAdapter; an exception thrown there
         * is not caught in this method.
         */
        override fun parse(input: String): APIResponse<GetInvitationsResult> {
            return responseAdapter.fromJson(input)
        }
    }

    companion object {
        private const val RESOURCE: String = "/1.0/team/invitations"

    }
}
