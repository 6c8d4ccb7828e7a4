/*
 * Handles a granted phone permission. It logs the grant and sends an analytics event with the
 * ALLOW value, via logOnce, to the AnalyticsProviderId and Firebase providers. It then asks the
 * view model to request the contacts permission.
 */
package jalrito.action

import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToAction
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewModel

class PhoneGrantedAction(
    private val viewModel: JalriToViewModel,
    private val analytics: Analytics,
    private val pingerLogger: PingerLogger
) : SuspendTask {

    override suspend fun execute() {
        pingerLogger.logInfo("JalriTo: PHONE granted, asking CONTACTS now")
        // This uses the same event name and param key as PhoneDeniedAction, so only the ALLOW
        // value distinguishes the two outcomes.
        analytics.event("JalriTo_Phone_Action")
            .into(AnalyticsProviderId, Firebase)
            .param("JalriTo_Phone_Action", "ALLOW")
            .logOnce()

        viewModel.sendCommand(JalriToAction.RequestContactsPermission)
    }
}
