/*
 * Builds the POST request to the account switchDeviceAndUserAuth path at a fixed auth level of 2.
 * Its JSON body carries the credentials from SwitchDeviceAndUserAuthParams, picking the identity
 * field by matching accountType against the LoginType keys. It then adds device and app values
 * read from networkConfig. The reply goes through SwitchDeviceAndUserAuthParser, and the result is
 * wrapped in SwitchDeviceAndUserAuthResponse and stored in the inherited response field. Config
 * refresh is allowed only while networkConfig reports the user as logged in.
 */
package switchdevice

import app.auth4.SwitchDeviceAndUserAuthParams
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.device2.DeviceInformation
import app.background.BackgroundRestrictor2
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.switchdeviceanduserauth.model.SwitchDeviceAndUserAuthResponse
import com.galvidex.pingerrestrequest.switchdeviceanduserauth.model.SwitchDeviceAndUserAuthResultObject
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import authparser.SwitchDeviceAndUserAuthParser
import java.util.concurrent.ExecutorService
import org.json.JSONObject

/**
 * Request used to switch the device and authenticate the user
 */
class SwitchDeviceAndUserAuthRequest (
    private val param: SwitchDeviceAndUserAuthParams,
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
) : ResourceRequest<SwitchDeviceAndUserAuthResultObject>(
    "/2.0/account/username/switchDeviceAndUserAuth",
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
    override fun getAuthLevel(): Int = 2

    /**
     * Calls networkConfig.isLoggedIn() each time the question is asked, so the answer follows the
     * current login state rather than a value fixed when the request was built.
     */
    override fun allowsConfigRefresh() = networkConfig.isLoggedIn()

    override fun handleResult(result: SwitchDeviceAndUserAuthResultObject) {
        response = SwitchDeviceAndUserAuthResponse(result)
    }

    override fun buildPayload(): JSONObject = JSONObject().apply {
        // Compares the raw accountType string with the LoginType keys. "email" writes both email
        // and accountType, while "username" writes only username. Any other value writes neither,
        // so the body then has no identity field. The match is case-sensitive, so "Email" falls
        // into the else branch.
        when (param.accountType) {
            LoginType.EMAIL.typeKey -> {
                put("email", param.username)
                put("accountType", param.accountType)
            }

            LoginType.USERNAME.typeKey -> put("username", param.username)
            else -> Unit
        }
        // password is written for every accountType, including values that matched no LoginType
        // key.
        put("password", param.password)

        // These device and app values are read from networkConfig when the body is built, not
        // taken from param.
        put("udid", networkConfig.getDeviceId())
        put("clientId", networkConfig.getRegion())
        put("installationId", networkConfig.getLocale())
        put("version", networkConfig.getVersionName())
        put("versionOS", networkConfig.getSdkVersion())
        put("device", networkConfig.getAppName())
        put("deviceProperties", param.deviceProperties)
    }

    override fun getParser(): ResponseParser<SwitchDeviceAndUserAuthResultObject> = SwitchDeviceAndUserAuthParser()

    override fun getMethod(): String = "POST"
}
