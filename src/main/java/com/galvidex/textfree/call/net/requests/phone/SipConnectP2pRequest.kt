package com.galvidex.textfree.call.net.requests.phone

import android.os.Message
import com.galvidex.common.net.requests.BaseSecureRequest
import com.galvidex.common.net.requests.Request
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.textfree.call.messaging.TFMessages
import com.galvidex.textfree.call.util.helpers.VersionProvider
import org.json.JSONObject

/**
 * Fetches how this client connects to the SIP servers (see sip.SipSettings) for this app version
 * and installation. The answer is delivered as [TFMessages.WHAT_SIP_CONNECT_P2P] with a [Result].
 */
class SipConnectP2pRequest(
    private val versionProvider: VersionProvider,
    private val persistentDevicePreferences: PersistentDevicePreferences
) : BaseSecureRequest(TFMessages.WHAT_SIP_CONNECT_P2P, "/1.0/voice/sipConnectP2p") {

    /**
     * @param credentials the connect settings as the server sent them (JSON).
     * @param isResetTraceCounter whether the server asks for SIP traces of the next calls.
     */
    inner class Result(
        val credentials: String,
        val isResetTraceCounter: Boolean
    ) : Request.RequestHolder<SipConnectP2pRequest>()

    override fun getJSONBody(): JSONObject = JSONObject().apply {
        put("appVersion", versionProvider.versionName)
        put("installationId", persistentDevicePreferences.loadInstallationId())
    }

    override fun handleResponse(result: JSONObject, msg: Message) {
        val settings = result.optJSONObject(KEY_SETTINGS) ?: result
        msg.obj = Result(settings.toString(), result.optBoolean(KEY_RESET_TRACE_COUNTER, false))
    }

    override fun getProtocol(): String = "https"

    override fun getSecurityType(): Int = 4

    override fun getMethod(): String = "POST"

    private companion object {
        const val KEY_SETTINGS = "settings"
        const val KEY_RESET_TRACE_COUNTER = "resetTraceCounter"
    }
}
