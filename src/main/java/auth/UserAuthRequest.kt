/*
 * Sends a POST to the user authentication resource with a JSON body that holds the PIN, identity
 * values and device details, and maps the reply into a UserAuthResult. Every value except the PIN
 * is read from networkUserInfo and networkConfig once, as properties initialize, so the body uses
 * those snapshots. buildPayload leaves out userId when it is null or blank, and leaves out version
 * when it is blank. UserAuthResponseParser decodes the reply, and handleResult copies its fields
 * into the response.
 */
package auth

import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.network.error.RequestError
import app.rest.listener.RequestCallback
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.authentication.model.UserAuthResponseModel
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import userauth.UserAuthResponseParser
import org.json.JSONObject
import java.util.concurrent.ExecutorService

/**
 * Class being used to send single User Authentication Request.
 */
class UserAuthRequest(
    pin: String,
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
    stateChecker: StateChecker?
) : ResourceRequest<UserAuthResponseModel>(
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
     * Starts as null and is set from the constructor argument in init. That init runs after this
     * initializer, so the field holds the PIN before any method can be called.
     */
    private var pin: String? = null

    companion object {
        private const val RESOURCE: String = "/2.0/userAuth"

        private const val ACCOUNT_ID = "accountId"
        private const val USER_ID_KEY = "userId"
        private const val PARAM_PIN = "pin"
        private const val PARAM_UDID = "udid"
        private const val PARAM_CLIENT_ID = "clientId"
        private const val PARAM_INSTALLATION_ID = "installationId"
        private const val VERSION_OS = "versionOS"
        private const val MODEL = "device"
        private const val VERSION = "version"
    }

    /**
     * The accountId key in the body carries the access token from networkUserInfo.
     */
    private val accountId: String = networkUserInfo.accessToken
    private val userId: String? = networkUserInfo.userId
    /**
     * These values are read once, at construction. Later changes in networkConfig do not reach a
     * request that already exists.
     */
    private val deviceId: String = networkConfig.getDeviceId()
    private val clientId: String = networkConfig.getRegion()
    private val installationId: String = networkConfig.getLocale()
    private val osVersion: String = networkConfig.getSdkVersion()
    private val device: String = networkConfig.getAppName()
    private val appVersion: String = networkConfig.getVersionName()

    init {
        this.pin = pin
    }

    /**
     * Always returns true; it is not an override, so only callers that know this type can see it.
     */
    fun isAuthRequest(): Boolean = true

    override fun getMethod(): String {
        return "POST"
    }

    override fun getParser(): UserAuthResponseParser {
        return UserAuthResponseParser()
    }

    fun isSecureRequest() = true

    /**
     * Copies the decoded model field by field. reportErrors becomes errorReports and reportPerf
     * becomes reportPerfEvent.
     */
    override fun handleResult(result: UserAuthResponseModel) {
        response = UserAuthResult(
            result.userId,
            result.accountIds,
            result.gid,
            result.token,
            result.reportErrors,
            result.reportPerf,
            result.uploadLogFile
        )
    }

    override fun buildPayload(): JSONObject? {
        val payload = JSONObject()
        payload.put(ACCOUNT_ID, accountId)
        // An example: a userId of "u1" adds a userId key, while null, "" or "  " add none.
        userId?.let {
            if (it.isNotBlank()) {
                payload.put(USER_ID_KEY, it)
            }
        }
        payload.put(PARAM_PIN, pin)
        payload.put(PARAM_UDID, deviceId)
        payload.put(PARAM_CLIENT_ID, clientId)
        payload.put(PARAM_INSTALLATION_ID, installationId)
        payload.put(VERSION_OS, osVersion)
        payload.put(MODEL, device)
        // A blank app version leaves the version key out, so the server only gets that key when a
        // value exists.
        if (appVersion.isNotBlank()) {
            payload.put(VERSION, appVersion)
        }
        return payload
    }

    /**
     * This request uses auth level 2, while the other requests shown here use 4.
     */
    override fun getAuthLevel(): Int = 2

    /**
     * Representation of User Authentication Result.
     */
    inner class UserAuthResult(
        val userId: String?,
        private val accountIds: List<String>,
        val gid: String,
        val token: String,
        val errorReports: Int,
        val reportPerfEvent: Int,
        val uploadLogFile: Int
    ) : RequestError()
}
