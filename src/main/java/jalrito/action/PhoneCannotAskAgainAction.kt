/*
 * When the phone permission can no longer be requested, this logs that and moves the flow straight
 * on to the contacts request, with no analytics event, unlike PhoneDeniedAction and
 * PhoneGrantedAction.
 */
package jalrito.action

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToAction
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewModel

class PhoneCannotAskAgainAction(
    private val viewModel: JalriToViewModel,
    private val pingerLogger: PingerLogger
) : SuspendTask {

    override suspend fun execute() {
        pingerLogger.logInfo("JalriTo: PHONE cannot ask again, moving on to CONTACTS")
        viewModel.sendCommand(JalriToAction.RequestContactsPermission)
    }
}
