/*
 * Tracks test push notifications and reports whether and how fast they arrive. Each incoming push
 * is checked against the pending tests stored in preferences. A test push with the same id records
 * its delay, and any other push on the same channel sets gotAnother. After each receipt the list
 * is saved, every entry is reported, and only tests that are still in their window and have no
 * delay are kept. Tracking reports that fail with an I/O error are stored and resent as one batch
 * when connectivity returns.
 */
package com.galvidex.textfree.call.push

import android.os.Bundle
import android.os.Message
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.DefaultBatchRequest
import com.galvidex.common.net.requests.Request
import com.galvidex.common.store.preferences.PushNotificationPreferences
import com.galvidex.textfree.call.net.requests.test.PushType
import com.galvidex.textfree.call.net.requests.test.TestPushNotificationTracking
import com.galvidex.textfree.call.push.domain.usecases.ReportPushNotificationReceived
import com.galvidex.textfree.call.push.domain.usecases.ReportTestPushNotificationReceived
import com.galvidex.textfree.call.push.domain.usecases.TriggerReason
import com.galvidex.textfree.call.push.domain.usecases.TriggerTestPushNotification
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import pushtest2.PendingPushTest
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Class that handles tracking of pushnotifications. Single instance that is constructed and then
 * events applied to it.
 *
 * @param requestService to execute requests
 * @param threadHandler for ensuring we always execute on the handler thread
 */
@Singleton
class PushNotificationTracker @Inject constructor(
    private val requestService: RequestService,
    private val threadHandler: ThreadHandler,
    private val pushNotificationPreferences: PushNotificationPreferences,
    private val reportTestPushNotificationReceived: ReportTestPushNotificationReceived,
    private val reportPushNotificationReceived: ReportPushNotificationReceived,
    private val triggerTestPushNotification: TriggerTestPushNotification,
    private val pushNotificationLogger: PushNotificationLogger
) : PushTrackingListener, RequestCompletionListener {

    /**
     * Registration happens once, at construction. onRequestCompleted treats 1049 as a connectivity
     * change that carries a Boolean, and 2148 as the result of a tracking report.
     */
    init {
        requestService.registerListener(1049, this, -1)
        requestService.registerListener(2148, this, -1)
    }

    /**
     * True only when the incoming message code is 1040 and the pending test was sent over FCM.
     * isSipMatch does the same check for 1063 and SIP.
     */
    private fun isFcmMatch(msg: Int, pushNotification: PendingPushTest): Boolean =
        msg == 1040 && pushNotification.type == PushType.FCM

    private fun isSipMatch(msg: Int, pushNotification: PendingPushTest): Boolean =
        msg == 1063 && pushNotification.type == PushType.SIP

    /**
     * Runs after onPushReceived has saved its list, so these reads see the delays just recorded.
     * Every stored test is reported on each pass, whether or not it is kept afterwards, and the
     * kept subset replaces the stored list.
     */
    private fun scheduleCleanup(now: Long) {
        threadHandler.executeOnThread({
            if (pushNotificationPreferences.hasTestPushNotifications()) {
                val pushNotifications = pushNotificationPreferences.getTestPushNotifications()
                val updated: MutableList<PendingPushTest> = ArrayList()
                var pushNotification: PendingPushTest
                for (i in pushNotifications.indices) {
                    pushNotification = pushNotifications[i]
                    pushNotificationLogger.log(
                        Level.INFO,
                        "THREADSAFE Cleanup is checking state for ${pushNotification.type.typeString} ${pushNotification.testId}"
                    )
                    reportTestPushNotificationReceived.reportTestPushNotification(
                        pushNotification,
                        now
                    )
                    // only tests still in their window and without a recorded delay are kept
                    if (!pushNotification.isInWindow(now) || pushNotification.hasDelay()) {
                        continue
                    }
                    pushNotificationLogger.log(
                        Level.INFO,
                        "THREADSAFE Cleanup is keeping ${pushNotification.testId}"
                    )
                    updated.add(pushNotification)
                }
                pushNotificationPreferences.setTestPushNotifications(updated)
            }
        }, "PushChannelTracking: onHandleCleanupAndReporting")
    }

    /**
     * Stores the failed tracking data in preferences so that handleConnectivityRegained can resend
     * it later.
     */
    private fun handleTrackingFailed(trackingData: TestPushNotificationTracking.TestPushNotificationTrackingData) {
        threadHandler.executeOnThread(
            { pushNotificationPreferences.addTrackPushNotificationData(trackingData) },
            "PushChannelTracking: onHandlePushTrackingFailed"
        )
    }

    private fun handleConnectivityRegained() {
        threadHandler.executeOnThread({
            val pushNotificationsData = pushNotificationPreferences.getTrackPushNotificationData()
            // Null and empty stored data both skip the batch. Otherwise every saved entry goes
            // into one batch request, and the store is cleared right after enqueueing, so an entry
            // is enqueued at most once.
            if (pushNotificationsData?.isNotEmpty() == true) {
                val batchRequest = DefaultBatchRequest()
                pushNotificationsData.forEach { trackingData ->
                    batchRequest.addRequestArray(TestPushNotificationTracking(trackingData))
                }
                requestService.enqueue(batchRequest)
                pushNotificationPreferences.setTrackPushNotificationData(null)
            }
            // The FCM and SIP retry flags are checked separately. Each flag that is set triggers a
            // test push with the same reason and is then cleared, so with both flags set the
            // trigger runs twice.
            if (pushNotificationPreferences.isRetryGetPushNotification(PushType.FCM)) {
                triggerTestPushNotification.invokeBlocking(TriggerReason.RETRY_AFTER_CONNECTIVITY_GAIN)
                pushNotificationPreferences.setRetryGetPushNotification(PushType.FCM, false)
            }
            if (pushNotificationPreferences.isRetryGetPushNotification(PushType.SIP)) {
                triggerTestPushNotification.invokeBlocking(TriggerReason.RETRY_AFTER_CONNECTIVITY_GAIN)
                pushNotificationPreferences.setRetryGetPushNotification(PushType.SIP, false)
            }
        }, "PushChannelTracking: onHandleRegainConnectivity")
    }

    /**
     * Only a push that arrives on the test's own channel counts as another push. A push on a
     * different channel leaves gotAnother unchanged.
     */
    private fun markOtherPushReceived(msg: Int, pendingTest: PendingPushTest) {
        if (isFcmMatch(msg, pendingTest) || isSipMatch(msg, pendingTest)) {
            pendingTest.gotAnother = true
            pushNotificationLogger.log(
                Level.INFO,
                "THREADSAFE No match, but OTHER PUSH during lifetime of ${pendingTest.testId}"
            )
        }
    }

    /**
     * Called when we receive a push notification.
     *
     * @param extras received push notification extras
     * @param msg received push notification type
     * @param now time in millis it was received at
     */
    fun onPushReceived(extras: Bundle, msg: Int, now: Long) {
        threadHandler.executeOnThread({
            reportPushNotificationReceived.reportReceived(extras, msg)
            val featureCode = extras.getString("fc")
            val testId = extras.getString("message", "")

            // check all push notifications still in their window; a matching test push records its delay
            val pushNotifications = pushNotificationPreferences.getTestPushNotifications()
            for (pushNotification in pushNotifications) {
                if (!pushNotification.isInWindow(now)) {
                    pushNotificationLogger.log(
                        Level.INFO,
                        "THREADSAFE  Not matching expired - ${pushNotification.testId} -"
                    )
                    continue
                }

                // Without a feature code no stored test is changed, but the list is still saved
                // and cleaned up.
                if (featureCode.isNullOrEmpty()) {
                    continue
                }

                val type = PushFeatureCode.findByCode(featureCode)
                // Any feature code other than the test one counts as another push for the pending
                // test, including one that findByCode does not recognise.
                if (type != PushFeatureCode.TEST_PUSH_NOTIFICATION) {
                    markOtherPushReceived(msg, pushNotification)
                    continue
                }

                val delay: Long
                if (pushNotification.testId == testId) {
                    // Delay is measured from the test's stored start time. For example, startTime
                    // 10000 and now 13500 give a delay of 3500, and the next cleanup then drops
                    // the test because it has a delay.
                    delay = now - pushNotification.startTime
                    pushNotification.delay = delay
                } else {
                    markOtherPushReceived(msg, pushNotification)
                }
            }
            // The list must be saved before scheduleCleanup because cleanup reloads it from
            // preferences. This write persists the delay and gotAnother changes made above.
            pushNotificationPreferences.setTestPushNotifications(pushNotifications)
            scheduleCleanup(now)
        }, "PushChannelTracking: onHandlePushReceived", false)
    }

    /**
     * A successful 1049 result starts the resend only when its payload is true; a false payload is
     * just logged.
     */
    override fun onRequestCompleted(req: Request, message: Message) {
        if (!MessageHelper.isError(message)) {
            when (message.what) {
                1049 -> {
                    pushNotificationLogger.log(Level.INFO, "Connectivity changed")
                    val connected = message.obj as Boolean
                    if (connected) handleConnectivityRegained()
                }
                2148 -> pushNotificationLogger.log(
                    Level.INFO,
                    "Test Report send success"
                )
            }
        } else {
            // Only I/O failures of a tracking report are kept for retry, and other errors are
            // dropped. The request is cast back to the tracking type to read its data.
            if (message.what == 2148
                && MessageHelper.isIOError(message)
            ) {
                val trackingRequest = req as TestPushNotificationTracking
                val trackingData = trackingRequest.trackPushNotificationData
                handleTrackingFailed(trackingData)
            }
        }
    }
}
