/*
 * Builds the POST request sent to the test push notification path held in REQUEST_URI. It extends
 * ResourceRequest and overrides its hooks for auth level, JSON body, parser and HTTP method. The
 * body joins values from PushNotificationParam with device and app values read from networkConfig.
 * The server reply is read by TriggerTestPushNotificationParser, and the parsed object is then
 * wrapped in a TriggerTestPushNotificationEvent and stored in the inherited response field.
 */
package pushtest

import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ResponseParser
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.notification2.TriggerTestPushNotificationEvent
import app.rest.listener.RequestCallback
import app.device2.DeviceInformation
import app.background.BackgroundRestrictor2
import com.galvidex.pingerrestrequest.pushnotification.models.TriggerTestPushNotificationObject
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import pushnotification.PushNotificationParam
import pushnotification.TriggerTestPushNotificationParser
import java.util.concurrent.ExecutorService
import org.json.JSONObject

/**
 * Request used to trigger a test push
 */
class TriggerTestPushNotificationRequest (
    private val param: PushNotificationParam,
    connectionManager: ConnectionManager,
    private val networkUserInfo: NetworkUserInfo,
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
) : ResourceRequest<TriggerTestPushNotificationObject>(
    REQUEST_URI,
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
     * The auth level depends only on whether an access token exists. A null or empty accessToken
     * gives 2, and any other token gives 4. What each level means is decided by ResourceRequest.
     */
    override fun getAuthLevel(): Int =
        if (networkUserInfo.accessToken.isNullOrEmpty()) 2 else 4

    /**
     * Wraps the parsed result in a TriggerTestPushNotificationEvent and stores it in the inherited
     * response field, replacing any earlier value.
     */
    override fun handleResult(result: TriggerTestPushNotificationObject) {
        response = TriggerTestPushNotificationEvent(result)
    }

    /**
     * Builds a new JSONObject on every call, so nothing carries over between builds. If a key were
     * written twice, the later put would replace the earlier value.
     */
    override fun buildPayload(): JSONObject = JSONObject().apply {
        // Sends the enum's value property, not its name.
        put("pushNotificationType", param.pushNotificationType.value)
        put("notificationToken", param.notificationToken)
        // udid, version and versionOS are read from networkConfig when the body is built, not
        // taken from param.
        put("udid", networkConfig.getDeviceId())
        put("version", networkConfig.getVersionName())
        put("versionOS", networkConfig.getSdkVersion())
        put("deviceType", param.deviceType)
        put("deviceVersion", param.deviceVersion)

        // requestedBy is written only when it is non-null. When it is null, the key is left out
        // entirely rather than sent as a JSON null.
        param.requestedBy?.let { put("requestedBy", it) }
    }

    override fun getParser(): ResponseParser<TriggerTestPushNotificationObject> = TriggerTestPushNotificationParser()

    override fun getMethod(): String = "POST"

    companion object {
        /**
         * This path is passed to the ResourceRequest constructor and is the same for every
         * instance.
         */
        private const val REQUEST_URI = "/1.0/test/pushNotification2"
    }
}
