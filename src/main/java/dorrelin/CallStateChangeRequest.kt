/*
 * Reports a call-state transition to the server as a POST to the callStateChange resource,
 * extending ResourceRequest, which receives the path and all the shared collaborators through the
 * constructor. The class overrides the base class's hooks: the method, the auth level, the JSON
 * body, the response parser and the result handler. The body holds the from and to states and some
 * optional fields. It also carries a timestamp with a decimal point and network details read from
 * the base class's device.
 */
package dorrelin

import android.net.ConnectivityManager
import android.text.TextUtils
import app.background.BackgroundRestrictor2
import app.callstate.CallStateChangeRequestParam
import com.galvidex.pingerrestrequest.request.ResourceRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.TimeProvider
import com.galvidex.pingerrestrequest.util.state.StateChecker
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.device2.DeviceInformation
import java.math.BigDecimal
import java.util.concurrent.ExecutorService
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.ObjectResponseParser
import app.network.ResponseParser
import org.json.JSONException
import org.json.JSONObject
import app.rest.listener.RequestCallback

class CallStateChangeRequest(private val callStateChangeRequestParam: CallStateChangeRequestParam,
    private val timeProvider: TimeProvider,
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
    stateChecker: StateChecker) : ResourceRequest<Any>("/1.0/pstn/callStateChange", connectionManager, networkUserInfo, networkAuthFailure, jsonObjectHelper, httpErrorManager, connector, networkConfig, executorService, deviceInformation, logger, requestManager, backgroundRestrictor, stateChecker) {

    fun isEnabled(): Boolean {
        return true
    }

    override fun getAuthLevel(): Int {
        return 4
    }

    /**
     * Optional fields are added only when their source is non-null or non-empty, so the server
     * sees no key rather than a blank value.
     */
    @Throws(JSONException::class)
    override fun buildPayload(): JSONObject? {
        val requestBody = JSONObject()

        requestBody.put("fromState", callStateChangeRequestParam.fromState)
        requestBody.put("toState", callStateChangeRequestParam.toState)
        // A non-null sicPayload is sent as the notification body, with its type always set to GCM.
        if (callStateChangeRequestParam.sicPayload != null) {
            requestBody.put("notificationType", "GCM")
            requestBody.put("notificationBody", callStateChangeRequestParam.sicPayload)
        }
        if (!TextUtils.isEmpty(callStateChangeRequestParam.actualCallingNumber)) {
            requestBody.put("callerId", callStateChangeRequestParam.actualCallingNumber)
        }
        if (!TextUtils.isEmpty(callStateChangeRequestParam.declineReason)) {
            requestBody.put("typeOfDecline", callStateChangeRequestParam.declineReason)
        }

        try {
            // A decimal point goes three digits from the end of the time string, so "12345678"
            // becomes "12345.678" and is sent as a BigDecimal. Any exception here is logged, such
            // as a string shorter than three characters, and then timestampDecimal is left out of
            // the body.
            var timestampDecimal = timeProvider.now().toString()
            val timestampExcludingMillis = timestampDecimal.substring(0, timestampDecimal.length - 3)
            val timestampMillis = timestampDecimal.substring(timestampDecimal.length - 3, timestampDecimal.length)
            timestampDecimal = "$timestampExcludingMillis.$timestampMillis"
            requestBody.put("timestampDecimal", BigDecimal(timestampDecimal))
        } catch (e: Exception) {
            logger.logException(e)
        }

        // device comes from the base class; its connection type and carrier name are sent with
        // every request.
        val state = device.getConnectionType()
        val connectionType: String
        // Any connection type other than mobile is reported as wifi
        when (state) {
            // Int.MIN_VALUE is sent as an empty connection type rather than falling into the wifi
            // default.
            Int.MIN_VALUE -> connectionType = ""
            ConnectivityManager.TYPE_MOBILE -> connectionType = "data"
            else -> connectionType = "wifi"
        }
        requestBody.put("networkConnectionType", connectionType)
        requestBody.put("networkCarrierName", device.getCarrierName())
        return requestBody
    }

    /**
     * The response is parsed into a plain object, and handleResult then ignores it.
     */
    override fun getParser(): ResponseParser<Any>? {
        return ObjectResponseParser()
    }

    override fun getMethod(): String {
        return "POST"
    }

    override fun handleResult(result: Any) { // Nothing to do
    }

    companion object
}
