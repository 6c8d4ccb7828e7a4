/*
 * Runs the deletion of one voicemail greeting as a suspend task and reports its progress to the
 * view model as deletion-state intents. The view model first gets IN_PROGRESS, then the use case
 * is called once, and its outcome becomes SUCCESS or FAILED, so a start state is always sent
 * before a final one.
 */
package com.galvidex.textfree.call.voicemailgreeting.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.OperationResult
import com.galvidex.textfree.call.voicemailgreeting.GreetingDeletionState
import com.galvidex.textfree.call.voicemailgreeting.VoicemailGreetingIntent
import com.galvidex.textfree.call.voicemailgreeting.VoicemailGreetingViewModel
import com.galvidex.textfree.call.voicemailgreeting.usecase.DeleteVoicemailGreeting

open class DeleteVoicemailGreetingAction(
    private val viewModel: VoicemailGreetingViewModel,
    private val deleteVoicemailGreeting: DeleteVoicemailGreeting,
    private val voicemailGreetingId: String,
) : SuspendTask {
    override suspend fun execute() {
        viewModel.handleIntent(
            intent = VoicemailGreetingIntent.UpdateDeletionStateIntent(
                greetingDeletionState = GreetingDeletionState.IN_PROGRESS
            )
        )
        val deletionResponse = deleteVoicemailGreeting.deleteVoicemailGreetingRequest(voicemailGreetingId)
        // Any result other than OperationResult.Success is reported as FAILED, and its failure
        // message is dropped here.
        if (deletionResponse is OperationResult.Success) {
            viewModel.handleIntent(
                intent = VoicemailGreetingIntent.UpdateDeletionStateIntent(
                    greetingDeletionState = GreetingDeletionState.SUCCESS
                )
            )
        } else {
            viewModel.handleIntent(
                intent = VoicemailGreetingIntent.UpdateDeletionStateIntent(
                    greetingDeletionState = GreetingDeletionState.FAILED
                )
            )
        }
    }

}
