/*
 * Handles a denied contacts permission. It logs the denial and records a technical and client
 * analytics event. It then refreshes attributes through BrazePermissionsAttributeSetter and sends
 * the home-screen navigation command to the view model. It ends with the marketing event for the
 * finished pre-permission screen. Denial does not stop the flow, which moves on just as it does
 * after a grant.
 */
package jalrito.action

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType
import com.galvidex.common.app.permissions.BrazePermissionsAttributeSetter
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToAction
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewModel
import app.analytics2.TrackingRegistry

class ContactsDeniedAction(
    private val viewModel: JalriToViewModel,
    private val analytics: AnalyticsLogger2,
    private val pingerLogger: PingerLogger,
    private val brazePermissionsAttributeSetter: BrazePermissionsAttributeSetter
) : SuspendTask {

    override suspend fun execute() {
        pingerLogger.logInfo("JalriTo: CONTACTS permission denied")
        // The param key equals the event name, and the DENY value is the only thing that tells
        // this outcome apart from ContactsGrantedAction, which logs ALLOW under the same name;
        // LogFrequency.ONCE is passed through to the logger.
        analytics.logEventForTypes(
            types = listOf(AnalyticType.TECHNICAL, AnalyticType.CLIENT),
            eventName = "JalriTo_Contacts_Action",
            params = *arrayOf("JalriTo_Contacts_Action" to "DENY"),
            frequency = AnalyticsLogger2.LogFrequency.ONCE
        )
        brazePermissionsAttributeSetter.updateAttributes()
        viewModel.sendCommand(JalriToAction.NavigateToHomeScreen)

        analytics.logEvent(AnalyticType.MARKETING, TrackingRegistry.eventNames.PRE_PERMISSION_SCREEN_FINISHED)
    }
}
