/*
 * Copies the given number to the clipboard by dispatching one clipboard action to the dialpad view
 * model; it does not touch the dialpad's own state.
 */
package com.galvidex.textfree.call.dialpad.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadAction as DialpadViewModelAction

internal class CopyNumberAction(
    private val copyNumber: String,
    private val viewModel: DialpadViewModel
) : SuspendTask {

    override suspend fun execute() {
        viewModel.dispatch(DialpadViewModelAction.CopyTextToClipboard(copyNumber))
    }
}
