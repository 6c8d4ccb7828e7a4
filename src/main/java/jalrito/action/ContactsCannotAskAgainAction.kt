/*
 * Handles the case where the contacts permission can no longer be requested. It logs the outcome,
 * refreshes attributes through BrazePermissionsAttributeSetter, tells the view model to navigate
 * to the home screen, and then records a marketing event. Unlike the denied and granted handlers,
 * it logs no technical or client event.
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

class ContactsCannotAskAgainAction(
    private val viewModel: JalriToViewModel,
    private val pingerLogger: PingerLogger,
    private val analytics: AnalyticsLogger2,
    private val brazePermissionsAttributeSetter: BrazePermissionsAttributeSetter
) : SuspendTask {

    override suspend fun execute() {
        pingerLogger.logInfo("JalriTo: CONTACTS cannot ask again, moving on to Inbox")
        brazePermissionsAttributeSetter.updateAttributes()
        viewModel.sendCommand(JalriToAction.NavigateToHomeScreen)

        // The marketing event is logged only after the navigation command is sent, the same order
        // used by the other contacts outcomes.
        analytics.logEvent(AnalyticType.MARKETING, TrackingRegistry.eventNames.PRE_PERMISSION_SCREEN_FINISHED)
    }
}
