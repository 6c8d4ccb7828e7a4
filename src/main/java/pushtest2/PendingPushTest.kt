/*
 * Holds one pending push test, decides from its time window and delay whether the test needs a
 * retry, and converts itself to and from JSON. toString writes the same keys that fromJson reads,
 * so the two must stay in step.
 */
package pushtest2

import com.galvidex.textfree.call.net.requests.test.PushType
import org.json.JSONException
import org.json.JSONObject

class PendingPushTest(
    val type: PushType,
    val testId: String,
    val startTime: Long,
    val timeout: Int,
    var gotAnother: Boolean = false,
    var delay: Long? = null
) {
    fun hasDelay(): Boolean = delay != null
    /**
     * Both ends of the window are excluded, and timeout is multiplied by 1000. For example,
     * startTime 1000 with timeout 5 accepts only times 1001 through 5999.
     */
    fun isInWindow(whenTime: Long) = whenTime > startTime && whenTime < startTime + timeout * 1000L

    fun needsRetry(whenTime: Long): Boolean {
        // A recorded delay forces a retry even inside the window.
        return !isInWindow(whenTime) || hasDelay()
    }

    override fun toString(): String {
        val json = JSONObject()

        try {
            json.put("testId", testId)
                .put("pushNotificationType", type.typeString)
                .put("startTime", startTime)
                .put("timeout", timeout)
                .put("gotAnother", gotAnother)
                .put("delay", delay)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }

    companion object PushTestParser {
        fun fromJson(json: String?): PendingPushTest? =
            if (json == null) {
                null
            } else {
                val jsonObj = JSONObject(json)
                val type = PushType.fromTypeString(jsonObj.optString("pushNotificationType"))
                val testId = jsonObj.optString("testId")
                // Unlike the opt reads, getLong and getInt throw JSONException when startTime or
                // timeout is missing.
                val startTime = jsonObj.getLong("startTime")
                val timeout = jsonObj.getInt("timeout")
                val gotAnother = jsonObj.optBoolean("gotAnother")
                val delay = if (jsonObj.has("delay")) jsonObj.getLong("delay") else null
                PendingPushTest(type, testId, startTime, timeout, gotAnother, delay)
            }

    }
}
