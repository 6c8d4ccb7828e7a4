/*
 * Handles the user's answer to the notification permission prompt. It logs the answer and records
 * a once-only analytics event marked ALLOW or DENY. It then asks the view model to request
 * microphone permission.
 */
package app.dravadex

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType
import com.galvidex.base.util.AnalyticsLogger2.LogFrequency
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToAction
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewModel

class NotificationPermissionAction(
    private val actionSelected: String,
    private val viewModel: JalriToViewModel,
    private val pingerLogger: PingerLogger,
    private val analytics: AnalyticsLogger2
): SuspendTask {

    override suspend fun execute() {
        pingerLogger.logInfo("JalriTo: NOTIFICATIONS $actionSelected, ask for microphone permission")

        val eventDesc: String
        // Only the exact string "granted" counts as allowed. Any other value, including another
        // letter case, is recorded as DENY.
        if (actionSelected == "granted") {
            eventDesc = "ALLOW"
        } else {
            eventDesc = "DENY"
        }

        analytics.logEvent(AnalyticType.TECHNICAL, "Permission_Notification_Action",
            *arrayOf("Permission_Notification_Action" to
            eventDesc), frequency = LogFrequency.ONCE)

        // The microphone request is sent whatever the notification answer was.
        viewModel.sendCommand(JalriToAction.RequestMicrophonePermission)
    }
}
