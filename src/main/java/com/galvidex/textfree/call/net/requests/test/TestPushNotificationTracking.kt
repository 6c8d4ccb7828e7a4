package com.galvidex.textfree.call.net.requests.test

import android.os.Message
import com.galvidex.common.net.requests.BaseSecureRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * Reports the outcome of one test push to the server's event log: whether it arrived within its
 * window, after what delay, and whether another push came meanwhile.
 */
class TestPushNotificationTracking(
    val trackPushNotificationData: TestPushNotificationTrackingData
) : BaseSecureRequest(2148, "/1.0/log/eventJson") {

    override fun getJSONBody(): JSONObject = JSONObject().apply {
        put("eventName", "testPushNotificationTracking")
        put("json", trackPushNotificationData.toString())
    }

    override fun handleResponse(result: JSONObject, msg: Message) {
        // The server answers with no data to keep.
    }

    override fun getProtocol(): String = "https"

    override fun getSecurityType(): Int = 4

    override fun getMethod(): String = "POST"

    /**
     * One test push result. toString gives the JSON form that [parse] reads back, so results
     * that could not be sent can be stored and sent later.
     */
    data class TestPushNotificationTrackingData(
        val testId: String,
        val isExpired: Boolean,
        val delay: Double,
        val gotAnother: Boolean,
        val type: PushType,
    ) {
        override fun toString(): String = JSONObject()
            .put("testId", testId)
            .put("expired", isExpired)
            .put("delay", delay)
            .put("gotAnother", gotAnother)
            .put("pushNotificationType", type.typeString)
            .toString()

        companion object {
            /**
             * A null input gives null. Malformed JSON throws JSONException.
             */
            @JvmStatic
            @Throws(JSONException::class)
            fun parse(json: String?): TestPushNotificationTrackingData? =
                json?.let {
                    val jsonObject = JSONObject(it)
                    TestPushNotificationTrackingData(
                        testId = jsonObject.optString("testId"),
                        isExpired = jsonObject.optBoolean("expired"),
                        delay = jsonObject.optDouble("delay", 0.0),
                        gotAnother = jsonObject.optBoolean("gotAnother"),
                        type = PushType.fromTypeString(jsonObject.optString("pushNotificationType")),
                    )
                }
        }
    }
}
