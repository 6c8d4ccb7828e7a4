/*
 * Observes contacts for the given load arguments and hands each emitted list to the contacts view
 * model as a show-contacts intent.
 */
package com.galvidex.textfree.call.contacts.viewmodel.actions

import app.contacts2.ContactLoadArgs
import com.galvidex.textfree.call.contacts.domain.usecase.ObserveContactsUseCase
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsEvent
import com.galvidex.textfree.call.contacts.viewmodel.ContactsIntent
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel

class LoadContactsAction(
    private val args: ContactLoadArgs,
    private val viewModel: ContactsViewModel,
    private val useCase: ObserveContactsUseCase
) : ContactDetailsEvent {
    override suspend fun execute() {
        // Every emission is paired with this action's args.searchCriteria, so each intent names
        // the search it was loaded for.
        viewModel.observeFlow(useCase.observeContacts(args), "observed_contacts") { contacts ->
            ContactsIntent.ShowContactsIntent(args.searchCriteria, contacts)
        }
    }

    companion object
}
