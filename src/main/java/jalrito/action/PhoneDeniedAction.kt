/*
 * Handles a denied phone permission. It logs the denial and sends an analytics event with the DENY
 * value, via logOnce, to the AnalyticsProviderId and Firebase providers. It then asks the view
 * model to request contacts.
 */
package jalrito.action

import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToAction
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewModel

class PhoneDeniedAction(
    private val viewModel: JalriToViewModel,
    private val analytics: Analytics,
    private val pingerLogger: PingerLogger
) : SuspendTask {

    override suspend fun execute() {
        pingerLogger.logInfo("JalriTo: PHONE permission denied")
        analytics.event("JalriTo_Phone_Action")
            .into(AnalyticsProviderId, Firebase)
            .param("JalriTo_Phone_Action", "DENY")
            .logOnce()

        // A denial does not stop the flow; the next step is the contacts request, the same as
        // after a grant.
        viewModel.sendCommand(JalriToAction.RequestContactsPermission)
    }
}
