/*
 * Decides which permission the JalriTo flow asks for after the microphone prompt, based on the
 * device API level, and sends that request to the view model. The same step runs whatever
 * actionSelected holds, because that string is only written into the log line.
 */
package jalrito.action

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToAction
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewModel
import com.galvidex.base.util.SdkChecker

class MicrophonePermissionAction(
    private val actionSelected: String,
    private val viewModel: JalriToViewModel,
    private val pingerLogger: PingerLogger,
    private val sdkChecker: SdkChecker
) : SuspendTask {

    override suspend fun execute() {
        // When the SDK is above 31 the phone permission is requested next; otherwise the contacts
        // permission is.
        if (sdkChecker.isAtLeastApi(32)) {
            // For example, on API 31 isAtLeastApi(32) is false, so control reaches the else branch
            // and contacts are requested directly without a phone step.
            pingerLogger.logInfo("JalriTo: MICROPHONE $actionSelected, ask for phone permission(OS version above 31)")
            viewModel.sendCommand(JalriToAction.RequestPhonePermission)
        } else {
            pingerLogger.logInfo("JalriTo: MICROPHONE $actionSelected, ask for contacts permission(OS version below 31)")
            viewModel.sendCommand(JalriToAction.RequestContactsPermission)
        }
    }
}
