/*
 * Sends the delete screen's host the Confirm command and leaves the screen's state untouched; the
 * class is open, so it can be subclassed.
 */
package com.galvidex.common.closeaccount.deleteaccount.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountCommand
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountViewModel

/**
 * Moves on to the confirmation once the account is deleted.
 */
open class NavigateAction(
    private val viewModel: DeleteAccountViewModel
) : SuspendTask {

    override suspend fun execute() {
        viewModel.sendCommand(DeleteAccountCommand.Confirm)
    }
}
