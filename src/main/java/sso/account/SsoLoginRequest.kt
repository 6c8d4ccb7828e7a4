/*
 * Sends a POST with an SSO identity token and app and device details to the fixed login path. The
 * inherited ResourceRequest carries out the call, and this class supplies the method, auth level,
 * JSON body and parser. The parsed SSOLoginResultObject is wrapped in an SsoLoginResult and stored
 * in the inherited response field. A configuration refresh is allowed only once settings report a
 * logged-in user.
 */
package sso.account

import app.background.BackgroundRestrictor2
import app.auth3.SsoLoginResult
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.sso.parsers.SsoLoginResultParser
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.sso.models.SSOLoginResultObject
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.json.JSONObject
import sso.SSOLoginParam

/**
 * Request to log in with an SSO token.
 *
 */

class SsoLoginRequest(
    private val param: SSOLoginParam,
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
) : ResourceRequest<SSOLoginResultObject>(
    "/3.0/account/login/textfree/sso",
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
     * The base request reads this constant, and SsoRegisterAccountRequest returns the same value.
     */
    override fun getAuthLevel(): Int {
        return 2
    }

    override fun getMethod(): String {
        return "POST"
    }

    /**
     * Before login completes this returns false, so the login request itself does not ask for a
     * configuration refresh.
     */
    override fun allowsConfigRefresh(): Boolean {
        return settings.isLoggedIn()
    }

    /**
     * Callers read the wrapper from response, not the raw parsed object.
     */
    override fun handleResult(result: SSOLoginResultObject) {
        response = SsoLoginResult(result)
    }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // The body holds three nested objects, {"sso":{identityProvider, token}, "app":{version,
        // clientId, installationId}, "device":{...}}, and each is filled from either param or the
        // inherited settings.
        return JSONObject().apply {
            put("sso", JSONObject().apply {
                put("identityProvider", param.ssoInfo.identityProvider.provider)
                put("token", param.ssoInfo.token)
            })
            put("app", JSONObject().apply {
                put("version", settings.getVersionName())
                put("clientId", settings.getRegion())
                put("installationId", settings.getLocale())
            })
            put("device", JSONObject().apply {
                put("model", settings.getAppName())
                // The OS is sent as a fixed field here, while the register request puts android in
                // its path instead.
                put("os", "android")
                put("osVersion", settings.getSdkVersion())
                // Device identifiers come from the caller's param, not from settings, so they must
                // already be set when the request is built.
                put("deviceIdentifier", param.deviceInfo.udid)
                put("marketingIdentifier", param.deviceInfo.marketingId)
                put("systemProperties", param.deviceInfo.systemProperties)
            })
        }
    }

    /**
     * A fresh parser is made on every call, so no parser state is shared between responses.
     */
    override fun getParser(): ResponseParser<SSOLoginResultObject> {
        return SsoLoginResultParser()
    }
}
