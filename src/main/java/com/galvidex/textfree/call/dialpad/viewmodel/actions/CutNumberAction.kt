/*
 * Cuts the number by dispatching a clipboard action and then clearing the dialpad field through a
 * view model intent.
 */
package com.galvidex.textfree.call.dialpad.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadIntent
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadAction as DialpadViewModelAction

internal class CutNumberAction(
    private val cutNumber: String,
    private val viewModel: DialpadViewModel
) : SuspendTask {

    override suspend fun execute() {
        viewModel.dispatch(DialpadViewModelAction.CutTextToClipboard(cutNumber))
        // Clearing comes after the clipboard action is dispatched, so the text is handed over
        // before the field empties.
        viewModel.handleIntent(DialpadIntent.ClearPhoneNumber)
    }
}
