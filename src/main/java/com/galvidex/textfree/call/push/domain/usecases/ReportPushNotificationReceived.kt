package com.galvidex.textfree.call.push.domain.usecases

import android.os.Bundle
import com.galvidex.textfree.call.push.PushNotificationLogger
import com.galvidex.textfree.call.util.JSONUtils
import parsing.BooleanParser
import pushrepository.PushNotificationRepository
import java.util.logging.Level
import javax.inject.Inject

/**
 * Report a push notification to backend if and only if the push parameter 'reportNotification' == '1'.
 */
open class ReportPushNotificationReceived @Inject constructor(
    private val jsonUtils: JSONUtils,
    private val pushNotificationLogger: PushNotificationLogger,
    private val pushNotificationRepository: PushNotificationRepository
) {
    /**
     * Report a push notification if the push has the 'reportNotification' flag set.
     *
     * @param extras The push notification extras.
     * @param attempt The attempt number sent with the tracking request.
     */
    fun reportReceived(extras: Bundle, attempt: Int) {
        // Only flagged pushes are converted and sent; all others are only logged.
        if (shouldReport(extras)) {
            // The entire extras bundle becomes the tracking payload, not just selected keys.
            val pushPayload = jsonUtils.bundleToJson(extras)
            pushNotificationRepository.trackPushNotification(pushPayload, attempt)
            pushNotificationLogger.log(
                Level.INFO,
                "THREADSAFE onHandlePushReceived() Report push notification since we have 'reportNotification' == 1"
            )
        } else {
            pushNotificationLogger.log(
                Level.INFO,
                "THREADSAFE onHandlePushReceived() do not report push notification since 'reportNotification' is not 1"
            )
        }
    }

    /**
     * Open so subclasses can change the rule. getString yields null when the key is absent or
     * holds a non-String value, and BooleanParser decides what that means.
     */
    protected open fun shouldReport(pushPayload: Bundle): Boolean {
        return BooleanParser.parse(pushPayload.getString("reportNotification"))
    }
}
