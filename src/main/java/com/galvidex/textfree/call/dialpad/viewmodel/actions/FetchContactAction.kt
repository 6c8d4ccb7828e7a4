/*
 * Looks up the contact for a number, feeds the result into the view model's state, then dispatches
 * a reset action.
 */
package com.galvidex.textfree.call.dialpad.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.contacts.domain.usecase.GetContact
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadIntent
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadAction as DialpadViewModelAction

internal class FetchContactAction(
    private val toCallPhoneNumber: String,
    private val getContact: GetContact,
    private val viewModel: DialpadViewModel
) : SuspendTask {

    override suspend fun execute() {
        // The lookup result is passed on as returned, found or not. The reset is dispatched
        // afterwards whenever the lookup does not throw.
        val contact = getContact.findContact(toCallPhoneNumber)
        viewModel.handleIntent(DialpadIntent.UpdateContact(contact))
        viewModel.dispatch(DialpadViewModelAction.Reset)
    }
}
