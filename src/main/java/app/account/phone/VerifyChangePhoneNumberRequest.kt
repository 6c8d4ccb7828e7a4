/*
 * Defines a GET request to the account phone verifyChange path that sends no body and parses the
 * reply with VerifyChangePhoneNumberParser. It stores the outcome as a VerifyChangeResponse in the
 * inherited response field. All its collaborators pass straight through to ResourceRequest, and
 * the overrides supply its method, payload, parser and auth level.
 */
package app.account.phone

import app.background.BackgroundRestrictor2
import app.classofservice.response.VerifyChangePhoneNumberParser
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.network.error.RequestError
import app.network.ResponseParser
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.account.model.VerifyChangePhoneNumberResult
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONObject

class VerifyChangePhoneNumberRequest(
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
) : ResourceRequest<VerifyChangePhoneNumberResult>(
    "/1.0/account/phone/verifyChange",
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
     * Returns null so no JSON body is built; this request adds no parameters of its own either.
     */
    override fun buildPayload(): JSONObject? {
        return null
    }

    override fun getParser(): ResponseParser<VerifyChangePhoneNumberResult> {
        return VerifyChangePhoneNumberParser()
    }

    override fun getMethod(): String {
        return "GET"
    }

    /**
     * Auth level 4, the same value every other request in these files returns.
     */
    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Wraps the parsed result and publishes it through the inherited response field rather than
     * returning it, so callers read it from there.
     */
    override fun handleResult(result: VerifyChangePhoneNumberResult) {
        response = VerifyChangeResponse(result)
    }

    class VerifyChangeResponse(data: VerifyChangePhoneNumberResult) : RequestError() {
        /**
         * True only when allowToChange is exactly 1, so 0 or 2 both give false. It is set once
         * from the result at construction, and the private setter keeps callers from changing it.
         */
        var verified = data.allowToChange == 1
            private set
    }
}
