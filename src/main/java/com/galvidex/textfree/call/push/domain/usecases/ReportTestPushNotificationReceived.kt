package com.galvidex.textfree.call.push.domain.usecases

import com.galvidex.textfree.call.push.PushNotificationLogger
import java.util.logging.Level
import javax.inject.Inject
import pushrepository.PushNotificationRepository
import pushtest2.PendingPushTest

/**
 * Report the received test push notification to the backend.
 */
class ReportTestPushNotificationReceived @Inject constructor(
    private val pushNotificationRepository: PushNotificationRepository,
    private val pushNotificationLogger: PushNotificationLogger
) {
    /**
     * Sends at most one tracking request per call, and only when needsRetry(now) says it is due.
     * Passing now in lets the caller control the clock.
     */
    fun reportTestPushNotification(testPushNotification: PendingPushTest, now: Long) {
        // Check whether the test push should be reported at this time.
        if (testPushNotification.needsRetry(now)) {
            // A test outside its window at now is reported as expired.
            val expired = !testPushNotification.isInWindow(now)
            pushNotificationLogger.log(
                Level.INFO,
                "THREADSAFE Reporting ${testPushNotification.type.typeString} ${testPushNotification.testId} ${if (expired) "expired" else "ok"}"
            )
            // For an in-window test, a delay of 2500 ms is sent as 2.5 and a null delay as 0.0.
            // For an expired test, the timeout is sent unchanged.
            val delay = if (expired) {
                // If the notification is expired, set delay to the timeout
                testPushNotification.timeout.toDouble()
            } else {
                // The delay is measured in milliseconds; convert it to seconds.
                testPushNotification.delay?.div(1000.0) ?: 0.0
            }
            pushNotificationRepository.trackTestPushNotification(
                testId = testPushNotification.testId,
                expired = expired,
                delay = delay,
                // Another push is only reported when the test has expired.
                gotAnother = if (expired) testPushNotification.gotAnother else false,
                notificationType = testPushNotification.type
            )
        } else {
            // Not due yet, so nothing is sent to the backend.
            pushNotificationLogger.log(
                Level.INFO,
                "THREADSAFE Should not yet report ${testPushNotification.testId} FCM "
            )
        }
    }
}
