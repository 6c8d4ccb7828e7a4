/*
 * Builds a GET request that fetches verification codes for a set of communication ids, joining
 * them into one communicationIds query parameter at construction. It sends no body and parses the
 * reply with VerificationCodesParser. The result is wrapped in a GetVerificationCodesResponse
 * stored in the inherited response field. The param is kept in a private field, but only init
 * reads it.
 */
package app.communications

import app.background.BackgroundRestrictor2
import app.communications.response.VerificationCodesParser
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.network.ResponseParser
import app.paging.GetVerificationCodesParam
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.communications.model.GetVerificationCodesResponse
import com.galvidex.pingerrestrequest.communications.model.GetVerificationCodesResult
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONObject

class GetVerificationCodesRequest(
    private val param: GetVerificationCodesParam,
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
) : ResourceRequest<GetVerificationCodesResult>(
    "/1.0/communications/automatedMessages/verificationCodes",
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
        // Ids are joined with a comma and a space, so ids 7 and 9 become "7, 9". A single id is
        // sent alone with no separator, and the parameter is added even when the list is empty.
        addParam("communicationIds", param.communicationIds.joinToString(", "))
    }

    /**
     * Auth level 4, matching the communication requests alongside it.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * The parsed result reaches callers only through response.
     */
    override fun handleResult(result: GetVerificationCodesResult) {
        response = GetVerificationCodesResponse(result)
    }

    /**
     * No body; all input goes in the query string.
     */
    override fun buildPayload(): JSONObject? = null

    override fun getParser(): ResponseParser<GetVerificationCodesResult> = VerificationCodesParser()

    override fun getMethod(): String = "GET"
}
