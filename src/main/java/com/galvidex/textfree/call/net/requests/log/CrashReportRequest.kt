package com.galvidex.textfree.call.net.requests.log

import android.os.Message
import android.util.Log
import com.galvidex.common.net.requests.BaseSecureRequest
import com.galvidex.textfree.call.messaging.TFMessages
import com.galvidex.utilities.date.PingerDateUtils
import org.json.JSONObject

/**
 * Reports to the server's event log the crash that ended the app's last run: when it happened and
 * the exception with its stack trace.
 */
class CrashReportRequest(
    private val crashDate: Long,
    private val exception: Throwable,
    private val pingerDateUtils: PingerDateUtils
) : BaseSecureRequest(TFMessages.WHAT_LOG_INFO, "/1.0/log/eventJson") {

    override fun getJSONBody(): JSONObject = JSONObject().apply {
        put("eventName", "crashReport")
        put("json", JSONObject().apply {
            put("crashDate", pingerDateUtils.formatServerTime(crashDate))
            put("exception", exception.javaClass.name)
            put("message", exception.message)
            put("stackTrace", Log.getStackTraceString(exception))
        }.toString())
    }

    override fun handleResponse(result: JSONObject, msg: Message) {
        // The server answers with no data to keep.
    }

    override fun getProtocol(): String = "https"

    override fun getSecurityType(): Int = 4

    override fun getMethod(): String = "POST"
}
