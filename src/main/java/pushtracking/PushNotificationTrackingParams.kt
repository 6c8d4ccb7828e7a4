package pushtracking

import org.json.JSONObject

/**
 * What is reported for a received push that asked to be tracked: its whole payload and the
 * attempt number it came with.
 */
data class PushNotificationTrackingParams(
    val payload: JSONObject,
    val attempt: Int,
)
