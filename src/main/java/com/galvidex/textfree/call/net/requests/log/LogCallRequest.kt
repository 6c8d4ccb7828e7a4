package com.galvidex.textfree.call.net.requests.log

import android.os.Message
import com.galvidex.common.net.requests.BaseSecureRequest
import com.galvidex.textfree.call.messaging.TFMessages
import com.galvidex.voice.system.CallStatisticsSnapshot
import org.json.JSONObject

/**
 * Logs to the server the statistics of a VoIP call that is over: its length, the network it ran
 * on, how it ended and the quality of its audio.
 */
class LogCallRequest(
    private val callStatistics: CallStatisticsSnapshot
) : BaseSecureRequest(TFMessages.WHAT_LOG_CALL, "/1.0/log/eventJson") {

    override fun getJSONBody(): JSONObject = JSONObject().apply {
        put("eventName", "callStatistics")
        put("json", JSONObject().apply {
            put("callId", callStatistics.callId)
            put("networkType", callStatistics.networkType?.toString())
            put("codec", callStatistics.codecUsed?.toString())
            put("callDisposition", callStatistics.callDisposition?.toString())
            put("durationSeconds", callStatistics.callDurationSeconds)
            put("averageCallQuality", callStatistics.averageCallQuality)
            put("averageJitterMsec", callStatistics.averageJitterMsec)
            put("totalPacketsSent", callStatistics.totalPacketsSent)
            put("totalPacketsReceived", callStatistics.totalPacketsReceived)
            put("totalPacketsLost", callStatistics.totalPacketsLost)
        }.toString())
    }

    override fun handleResponse(result: JSONObject, msg: Message) {
        // The server answers with no data to keep.
    }

    override fun getProtocol(): String = "https"

    override fun getSecurityType(): Int = 4

    override fun getMethod(): String = "POST"
}
