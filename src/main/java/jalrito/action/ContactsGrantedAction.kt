/*
 * Handles a granted contacts permission with the same sequence as a denial. It logs the grant and
 * records a technical and client analytics event with the ALLOW value. It then refreshes
 * attributes through BrazePermissionsAttributeSetter, sends the home-screen navigation command and
 * records the marketing event for the finished pre-permission screen.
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

class ContactsGrantedAction(
    private val viewModel: JalriToViewModel,
    private val analytics: AnalyticsLogger2,
    private val pingerLogger: PingerLogger,
    private val brazePermissionsAttributeSetter: BrazePermissionsAttributeSetter
) : SuspendTask {

    override suspend fun execute() {
        pingerLogger.logInfo("JalriTo: CONTACTS granted, moving to Inbox now")
        // This uses the same event name and param key as ContactsDeniedAction, so analytics can
        // only separate the two outcomes by the ALLOW or DENY value; LogFrequency.ONCE is passed
        // through to the logger.
        analytics.logEventForTypes(
            types = listOf(AnalyticType.TECHNICAL, AnalyticType.CLIENT),
            eventName = "JalriTo_Contacts_Action",
            params = *arrayOf("JalriTo_Contacts_Action" to "ALLOW"),
            frequency = AnalyticsLogger2.LogFrequency.ONCE
        )
        brazePermissionsAttributeSetter.updateAttributes()
        viewModel.sendCommand(JalriToAction.NavigateToHomeScreen)

        analytics.logEvent(AnalyticType.MARKETING, TrackingRegistry.eventNames.PRE_PERMISSION_SCREEN_FINISHED)
    }
}
