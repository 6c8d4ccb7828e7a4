/*
 * Fetches the team member list with a GET on the same path the remove request deletes from, adding
 * format=json as a parameter. ResourceRequest runs the call; this class supplies the method, auth
 * level, an empty body and a parser. getParser builds a TeamMembersListConverter, which decodes
 * the API response envelope through ApiResponseAdapter wrapped around a Moshi adapter for
 * TeamMembersListObject. handleResult then wraps the parsed object in a TeamMembersListHolder.
 */
package team.members.request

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
import com.galvidex.pingerrestrequest.team.members.model.TeamMembersListObject
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import team.members.result.TeamMembersListHolder

/**
 * Fetches team members with GET. No body is sent, and the parsed list is stored as the response.
 */
class TeamMembersListRequest(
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
) : ResourceRequest<TeamMembersListObject>(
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

    init {
        addParam("format", "json")
    }

    /**
     * Same auth level as the DELETE on this path.
     */
    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String = "GET"

    override fun handleResult(result: TeamMembersListObject) {
        // Callers reading response receive a TeamMembersListHolder rather than the bare
        // TeamMembersListObject.
        response = TeamMembersListHolder(result)
    }

    override fun buildPayload(): JSONObject? = null

    /**
     * An empty array registers no extra adapters, leaving DelegatingJsonAdapterFactory and Moshi's
     * built-ins. Each call builds a new converter and Moshi instance.
     */
    override fun getParser(): ResponseParser<TeamMembersListObject> = TeamMembersListConverter(emptyArray())

    /**
     * Parses the raw response string into an APIResponse carrying a TeamMembersListObject, using
     * adapters built once in init.
     */
    class TeamMembersListConverter(adapters: Array<JsonAdapter<TeamMembersListObject>>) :
        ResponseParser<TeamMembersListObject> {
        private val listAdapter: JsonAdapter<TeamMembersListObject>
        private val responseAdapter: ApiResponseAdapter<TeamMembersListObject>

        init {
            // DelegatingJsonAdapterFactory is added first, so Moshi consults it before any adapter
            // supplied by the caller.
            val builder = Moshi.Builder().add(DelegatingJsonAdapterFactory)
            adapters.asList().forEach { builder.add(it) }
            // Built from the finished Moshi instance, so the delegating factory and any caller
            // adapters can take part in decoding the list object.
            listAdapter = builder.build().adapter(TeamMembersListObject::class.java)
            // ApiResponseAdapter is given listAdapter to decode the TeamMembersListObject part of
            // the APIResponse JSON.
            responseAdapter = ApiResponseAdapter(listAdapter)
        }

        // Returns whatever fromJson yields, which the nullable type allows to be null. Kotlin does
        // not check the ParseException declaration; @Throws only exposes it to Java callers.
        @Throws(ParseException::class)
        override fun parse(input: String): APIResponse<TeamMembersListObject>? = responseAdapter.fromJson(input)
    }
}
