/*
 * Dispatches one action that adds the normalized number to a new contact, passing along the
 * current contact, which may be null.
 */
package com.galvidex.textfree.call.dialpad.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadAction as DialpadViewModelAction

internal class OpenContactAction(
    private val contact: ContactItem?,
    private val normalizedPhoneNumber: String,
    private val viewModel: DialpadViewModel
) : SuspendTask {

    override suspend fun execute() {
        viewModel.dispatch(DialpadViewModelAction.AddToNewContact(contact, normalizedPhoneNumber))
    }
}
