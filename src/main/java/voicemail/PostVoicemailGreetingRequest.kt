/*
 * Uploads a voicemail greeting with a POST to the greeting2 path, which differs from the greetings
 * path shared by the get and delete requests. The JSON body comes entirely from
 * VoicemailGreetingJsonInputProvider applied to the param. The reply goes through
 * ObjectResponseParser and is then discarded. The overrides supply the auth level, payload, parser
 * and method to ResourceRequest.
 */
package voicemail

import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.galvidex.pingerrestrequest.voicemailgreetings.VoicemailGreetingJsonInputProvider
import com.galvidex.pingerrestrequest.voicemailgreetings.model.PostVoicemailGreetingParam
import app.background.BackgroundRestrictor2
import java.util.concurrent.ExecutorService

class PostVoicemailGreetingRequest(
    private val param: PostVoicemailGreetingParam,
    private val voicemailGreetingJsonInputProvider: VoicemailGreetingJsonInputProvider,
    connectionManager: ConnectionManager,
    networkUserInfo: NetworkUserInfo,
    networkAuthFailure: NetworkAuthFailure,
    jsonObjectHelper: JSONObjectHelper,
    httpErrorManager: ErrorCallback,
    connector: HttpConnector,
    networkConfig: NetworkConfig,
    executorService: ExecutorService,
    deviceInformation: DeviceInformation,
    networkLogger: Logger2,
    requestManager: RequestCallback,
    backgroundRestrictor: BackgroundRestrictor2,
    stateChecker: StateChecker,
) : ResourceRequest<Any>(
    "/1.0/voice/voicemail/greeting2",
    connectionManager,
    networkUserInfo,
    networkAuthFailure,
    jsonObjectHelper,
    httpErrorManager,
    connector,
    networkConfig,
    executorService,
    deviceInformation,
    networkLogger,
    requestManager,
    backgroundRestrictor,
    stateChecker
){

    /**
     * Fixed level 4, matching the other greeting requests.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * The return type is inferred from the provider's toJsonObject, so the body's shape and
     * nullability follow that method.
     */
    override fun buildPayload() = voicemailGreetingJsonInputProvider.toJsonObject(param)

    /**
     * A new ObjectResponseParser is built on each call.
     */
    override fun getParser(): ResponseParser<Any> = ObjectResponseParser()

    override fun getMethod(): String = "POST"

    /**
     * The decoded value is dropped, and nothing is assigned to response.
     */
    override fun handleResult(result: Any) {
        //Not used
    }
}
