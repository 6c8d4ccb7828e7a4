package com.galvidex.textfree.call.net.requests.log

import android.os.Message
import com.galvidex.common.net.requests.BaseSecureRequest
import com.galvidex.textfree.call.messaging.TFMessages
import com.galvidex.voice.system.CallStatisticsSnapshot
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends to the server the user's rating of a VoIP call that is over, the answers of the details
 * page (eight "YES"/"NO" in the order of its check boxes) and the call's statistics. While the
 * feedback screen is on, the statistics go with this request instead of a LogCallRequest.
 */
class RatingFeedback(
    private val rating: Rating,
    private val answers: Array<String>,
    private val calledPhone: String?,
    private val sipCallId: String?,
    private val callStatistics: CallStatisticsSnapshot?
) : BaseSecureRequest(TFMessages.WHAT_VOICE_FEEDBACK, "/1.0/log/eventJson") {

    enum class Rating {
        EXCELLENT,
        GOOD,
        ACCEPTABLE,
        POOR
    }

    override fun getJSONBody(): JSONObject = JSONObject().apply {
        put("eventName", "voiceFeedback")
        put("json", JSONObject().apply {
            put("rating", rating.name)
            put("answers", JSONArray(answers.toList()))
            put("calledPhone", calledPhone)
            put("sipCallId", sipCallId)
            callStatistics?.let {
                put("callId", it.callId)
                put("networkType", it.networkType?.toString())
                put("codec", it.codecUsed?.toString())
                put("callDisposition", it.callDisposition?.toString())
                put("durationSeconds", it.callDurationSeconds)
                put("averageCallQuality", it.averageCallQuality)
                put("averageJitterMsec", it.averageJitterMsec)
                put("totalPacketsSent", it.totalPacketsSent)
                put("totalPacketsReceived", it.totalPacketsReceived)
                put("totalPacketsLost", it.totalPacketsLost)
            }
        }.toString())
    }

    override fun handleResponse(result: JSONObject, msg: Message) {
        // The server answers with no data to keep.
    }

    override fun getProtocol(): String = "https"

    override fun getSecurityType(): Int = 4

    override fun getMethod(): String = "POST"
}
