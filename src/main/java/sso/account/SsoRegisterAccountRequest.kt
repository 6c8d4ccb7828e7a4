/*
 * Registers a new account from an SSO token with a POST to a fixed Android-specific path. The
 * country code is added as the query parameter cc when the request is constructed. The connector
 * gets an optional reCaptcha header, and the JSON body carries the SSO token, user locale, app
 * details and device details with its notification tokens. The parsed
 * SSORegisterAccountResultObject is wrapped in an SsoRegisterResult and stored in the inherited
 * response field. Actual sending is done by ResourceRequest.
 */
package sso.account

import app.background.BackgroundRestrictor2
import app.auth3.SsoRegisterResult
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import app.sso.parsers.SsoRegisterResultParser
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.sso.models.SSORegisterAccountResultObject
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.json.JSONObject
import sso.SSORegisterAccountParam

/**
 * Request to register an account with SSO.
 *
 */

class SsoRegisterAccountRequest(
    private var ssoRegisterAccountParam: SSORegisterAccountParam,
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
) : ResourceRequest<SSORegisterAccountResultObject>(
    "/3.0/account/register/textfree/sso/android",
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
     * The parameter is added in init, so it is attached before the base class ever builds or sends
     * the request.
     */
    init {
        addParam("cc", ssoRegisterAccountParam.countryCode)
    }

    override fun getAuthLevel(): Int {
        return 2
    }

    override fun handleResult(result: SSORegisterAccountResultObject) {
        response = SsoRegisterResult(result)
    }

    /**
     * The super call runs first so the base connector setup is in place before the extra header is
     * added.
     */
    @Throws(Exception::class)
    override fun prepareConnector(connector: HttpConnector?) {
        super.prepareConnector(connector)
        // The header is added only when reCaptcha is non-null, and a null connector is skipped
        // through the safe call.
        ssoRegisterAccountParam.reCaptcha?.let { connector?.addHeader("reCaptcha", it) }
    }

    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject {
        // The body holds four nested objects, sso, user, app and device, and device itself holds a
        // notificationTokens object.
        return JSONObject().apply {
            put("sso", JSONObject().apply {
                put("identityProvider", ssoRegisterAccountParam.ssoInfo.identityProvider.provider)
                put("token", ssoRegisterAccountParam.ssoInfo.token)
            })
            put("user", JSONObject().apply {
                // Time zone and language come from userLocationInfo, which the login request does
                // not send.
                put("timeZone", ssoRegisterAccountParam.userLocationInfo.timeZone)
                put("lang", ssoRegisterAccountParam.userLocationInfo.lang)
            })
            put("app", JSONObject().apply {
                put("version", settings.getVersionName())
                put("clientId", settings.getRegion())
                put("installationId", settings.getLocale())
            })
            put("device", JSONObject().apply {
                put("model", settings.getAppName())
                put("osVersion", settings.getSdkVersion())
                // These keys differ from the login request, which uses marketingIdentifier and
                // deviceIdentifier for the same values, so the server contract differs per
                // endpoint.
                put("marketingId", ssoRegisterAccountParam.deviceInfo.marketingId)
                put("udid", ssoRegisterAccountParam.deviceInfo.udid)
                // The standard and VoIP notification tokens are nested under their own object
                // rather than sent as flat device fields.
                put("notificationTokens", JSONObject().apply {
                    put("notificationToken", ssoRegisterAccountParam.notificationTokens.notificationToken)
                    put("voipNotificationToken", ssoRegisterAccountParam.notificationTokens.voipNotificationToken)
                })
                put("systemProperties", ssoRegisterAccountParam.deviceInfo.systemProperties)
            })
        }
    }

    override fun getMethod(): String {
        return "POST"
    }

    /**
     * Each call returns a new SsoRegisterResultParser for the base request to decode the response.
     */
    override fun getParser(): ResponseParser<SSORegisterAccountResultObject> {
        return SsoRegisterResultParser()
    }
}
