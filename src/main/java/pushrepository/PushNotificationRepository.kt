package pushrepository

import app.result.Result
import com.galvidex.textfree.call.net.requests.test.PushType
import org.json.JSONObject
import pushtest2.PendingPushTest

/**
 * The backend's push notification operations: asking for a test push and reporting which pushes
 * arrived.
 */
interface PushNotificationRepository {

    /**
     * Asks the backend to send a test push of [notificationType]; on success the test to watch for.
     */
    suspend fun triggerTestPushNotification(notificationType: PushType): Result<PendingPushTest>

    /**
     * Reports how the test push [testId] went: whether it [expired], its [delay] in seconds and
     * whether another push came instead.
     */
    fun trackTestPushNotification(
        testId: String,
        expired: Boolean,
        delay: Double,
        gotAnother: Boolean,
        notificationType: PushType
    )

    /**
     * Reports the received push [payload], with the number of the delivery [attempt].
     */
    fun trackPushNotification(payload: JSONObject, attempt: Int)
}
