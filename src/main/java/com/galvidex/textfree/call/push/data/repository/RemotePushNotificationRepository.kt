/*
 * Sends push-related requests to the backend: one suspending call that triggers a test push and
 * turns the reply into a pending test, and two tracking submissions that return nothing. The
 * trigger builds its parameters through the param provider and runs on the injected dispatcher.
 * The pending test carries the test id and timeout from the reply and a start time from the time
 * provider. The test-tracking call later reports on that test by its id.
 */
package com.galvidex.textfree.call.push.data.repository

import app.errors.RetryableException
import app.result.Result
import com.galvidex.pingerrestrequest.PRRRequestProvider
import app.notification2.TriggerTestPushNotificationEvent
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.net.PingerRequestProvider
import com.galvidex.textfree.call.net.requests.test.PushType
import com.galvidex.textfree.call.net.requests.test.TestPushNotificationTracking
import com.galvidex.utilities.time.SystemTimeProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pushrepository.PushNotificationRepository
import pushtest2.PendingPushTest
import pushtracking.PushNotificationTrackingParams
import qualifier.ConnectionQualifier
import javax.inject.Inject

/** Repository that implements push notification operations with networking and time management. */
class RemotePushNotificationRepository @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val pingerRequestProvider: PingerRequestProvider,
    private val timeProvider: SystemTimeProvider,
    private val pushNotificationParamProvider: PushNotificationParamProvider,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) : PushNotificationRepository {
    override suspend fun triggerTestPushNotification(
        notificationType: PushType
    ): Result<PendingPushTest> {
        // Both parameter building and request execution run on the injected dispatcher rather than
        // in the caller's context.
        return withContext(ioDispatcher) {
            val params = pushNotificationParamProvider.buildParams(notificationType)
            when (val result = prrRequestProvider.executeRequest(
                "trigger_test_push",
                params
            )) {
                is RequestResult.SuccessResult -> {
                    // Relies on "trigger_test_push" answering with a
                    // TriggerTestPushNotificationEvent.
                    val data = (result.response as TriggerTestPushNotificationEvent).data
                    val pendingPushTest = PendingPushTest(
                        type = notificationType,
                        testId = data.testId,
                        startTime = timeProvider.now(),
                        timeout = data.timeout
                    )

                    Result.Success(pendingPushTest)
                }

                is RequestResult.ErrorResult -> {
                    // Error code -2 is treated as a network error.
                    val isNetworkError = result.error?.code == -2

                    // Every error result becomes a RetryableException. The flag only tells callers
                    // whether it was the network case, and a null error counts as not a network
                    // error.
                    Result.Error(RetryableException(isNetworkError))
                }
            }
        }
    }

    override fun trackTestPushNotification(
        testId: String,
        expired: Boolean,
        delay: Double,
        gotAnother: Boolean,
        notificationType: PushType
    ) {
        val trackingData = TestPushNotificationTracking.TestPushNotificationTrackingData(
            testId = testId,
            isExpired = expired,
            delay = delay,
            gotAnother = gotAnother,
            type = notificationType

        )

        // The call returns Unit, so no outcome of the submission reaches the caller.
        pingerRequestProvider.submitRequestWithParams(
            "test_push_notification_tracking",
            trackingData
        )
    }

    /**
     * Sends the whole push payload together with the attempt number. Unlike the test trigger, this
     * does not switch dispatchers.
     */
    override fun trackPushNotification(payload: JSONObject, attempt: Int) {
        pingerRequestProvider.submitRequestWithParams(
            "push_notification_tracking",
            PushNotificationTrackingParams(payload, attempt)
        )
    }
}
