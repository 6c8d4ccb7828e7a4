/*
 * Deletes one auto-reply by id and drives dialog state around the call: a loading dialog first,
 * then either no dialog on success or an error dialog chosen by the returned UpdateStatus.
 */
package com.galvidex.textfree.call.fragments.viewmodels.action

import app.resources.StringIds
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.autoreply.domain.usecase.autoreply.DeleteAutoReply
import com.galvidex.textfree.call.fragments.viewmodels.AutoReplyViewModel
import com.galvidex.textfree.call.util.dialog.NetworkErrorAlertFactory
import obritra.UpdateStatus
import ui.dialogstate.DialogState

class DeleteAutoReplyAction(
    private val autoReplyViewModel: AutoReplyViewModel,
    private val deleteAutoReply: DeleteAutoReply,
    private val networkErrorAlertFactory: NetworkErrorAlertFactory,
    private val autoReplyId: String
) : SuspendTask {
    override suspend fun execute() {
        autoReplyViewModel.sendCommand(DialogState.SetLoadingDialogVisibility(true, true))
        // The when is used as an expression, so it must cover every UpdateStatus; only Success
        // sends an explicit command to hide the loading dialog before clearing it.
        val result = when (deleteAutoReply.deleteAutoReply(autoReplyId)) {
            UpdateStatus.Success -> {
                autoReplyViewModel.sendCommand(DialogState.SetLoadingDialogVisibility(false, true))
                DialogState.NoDialog
            }

            UpdateStatus.IOError -> DialogState.ShowIOError(networkErrorAlertFactory.create())
            UpdateStatus.Error -> DialogState.ShowError(StringMessage(StringIds.failed_delete_reply))
        }
        // The chosen state is sent last, after the delete call has returned.
        autoReplyViewModel.sendCommand(result)
    }
}
