/*
 * Dispatches one action to the dialpad view model that adds the normalized number to an existing
 * contact.
 */
package com.galvidex.textfree.call.dialpad.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadAction as DialpadViewModelAction

internal class MessageNumberAction(
    private val normalizedPhoneNumber: String,
    private val viewModel: DialpadViewModel
) : SuspendTask {

    override suspend fun execute() {
        viewModel.dispatch(DialpadViewModelAction.AddToExistingContact(normalizedPhoneNumber))
    }
}
