/*
 * Marks a conversation's communications read or deleted on the server. It sends a PUT to a fixed
 * path, with the action, the recipients and the last creation time from the
 * CommunicationActionParam. ResourceRequest takes the method, auth level, payload and parser from
 * the overrides here. Only failures reach callers: the parsed answer is dropped in handleResult.
 */
package conversation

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
import com.galvidex.pingerrestrequest.conversation.communications.model.PutConversationCommunicationsStatusInput
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import communication.params.CommunicationActionParam
import java.util.concurrent.ExecutorService
import org.json.JSONObject

/**
 * Marks a whole conversation (its recipients) read or deleted on the server, up to the
 * communication created at lastCommunicationTimeCreated: a PUT of the action, the recipients and
 * that time. The answer carries no result.
 */
class ConversationRequest(
    private val param: CommunicationActionParam,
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
    "/2.1/conversation/communications/status",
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
     * Built once per request. KotlinJsonAdapterFactory lets Moshi serialise the Kotlin input class
     * through reflection, with its property names as the JSON keys.
     */
    private val inputAdapter: JsonAdapter<PutConversationCommunicationsStatusInput> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(PutConversationCommunicationsStatusInput::class.java)

    override fun getAuthLevel(): Int = 4

    override fun getMethod(): String = "PUT"

    /**
     * The parsed answer is ignored; callers learn of success only because no error is reported.
     */
    override fun handleResult(result: Any) = Unit

    /**
     * Moshi writes the JSON string and it is parsed back into the JSONObject the base class
     * expects. The action is sent as its value, for example
     * {"action":…,"recipients":[…],"lastCommunicationTimeCreated":…}. Moshi leaves null properties
     * out by default.
     */
    override fun buildPayload(): JSONObject? = JSONObject(
        inputAdapter.toJson(
            PutConversationCommunicationsStatusInput(
                action = param.action.value,
                recipients = param.recipients,
                lastCommunicationTimeCreated = param.lastCommunicationTimeCreated,
            )
        )
    )

    /**
     * ObjectResponseParser accepts the answer without mapping it to a typed result, which matches
     * the ignored result.
     */
    override fun getParser(): ResponseParser<Any> = ObjectResponseParser()
}
