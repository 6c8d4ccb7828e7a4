/*
 * Prepares a call from a number by fetching its stored contact, or inserting one and restoring it
 * if it was deleted. It then asks the view model to start the call. No validation or analytics
 * happen on this path.
 */
package com.galvidex.textfree.call.dialpad.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.communications.OutboundCommunicationsRestrictionChecker
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadAction as DialpadViewModelAction

internal open class LoadContactForCallingAction(
    private val phoneNumberToCall: String,
    private val getOrInsertContact: GetOrInsertContact,
    private val viewModel: DialpadViewModel,
    private val outboundCommunicationsRestrictionChecker: OutboundCommunicationsRestrictionChecker
) : SuspendTask {

    override suspend fun execute() {
        // A blocked account returns before any contact is looked up or created, so no contact is
        // inserted for a call that cannot be placed.
        if (outboundCommunicationsRestrictionChecker.accountHasBlockedCommunications(true)) return

        val contact = getOrInsertContact.getOrInsert(phoneNumberToCall, restoreIfDeleted = true)
        viewModel.dispatch(DialpadViewModelAction.StartCall(contact))
    }
}
