package com.galvidex.textfree.call.jalrito.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToAction
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewModel
import com.galvidex.base.util.SdkChecker
import javax.inject.Inject

class TFStartJalriToRequestsAction @Inject constructor(
    private val viewModel: JalriToViewModel,
    private val sdkChecker: SdkChecker
) : SuspendTask {

    override suspend fun execute() {
        // Below the notification-permission SDK, the notification request is skipped and the flow
        // goes straight on to the microphone request.
        if(!sdkChecker.isAtLeastAndroidT()) {
            viewModel.sendCommand(
                JalriToAction.RequestMicrophonePermission
            )
        } else {
            viewModel.sendCommand(
                JalriToAction.RequestNotificationsPermission
            )
        }
    }
}
