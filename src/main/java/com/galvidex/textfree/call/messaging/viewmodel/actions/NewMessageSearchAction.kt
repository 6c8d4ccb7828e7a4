/*
 * Watches the contacts that match the load arguments. For every list the flow emits, it drops
 * entries that repeat an earlier name plus E.164 address pair. It then hands the filtered list to
 * the view model as a DisplaySearchedContacts intent.
 */
package com.galvidex.textfree.call.messaging.viewmodel.actions

import app.contacts2.ContactLoadArgs
import com.galvidex.textfree.call.contacts.domain.usecase.ObserveContactsUseCase
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageAction
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageIntent
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewModel

internal class NewMessageSearchAction(
    private val args: ContactLoadArgs,
    private val useCase: ObserveContactsUseCase,
    private val viewModel: NewMessageViewModel
) : NewMessageAction {

    override suspend fun execute() {
        val contactsFlow =
            useCase.observeContacts(args)

        viewModel.observeFlow(
            contactsFlow,
            OBSERVED_CONTACTS
        ) { contacts ->
            val deduplicatedContacts = mutableSetOf<String>().run {
                contacts.filter {
                    add(it.name + it.addressE164)
                }
            }

            NewMessageIntent.DisplaySearchedContacts(deduplicatedContacts)
        }
    }

    companion object {
        private const val OBSERVED_CONTACTS = "observed_contacts"
    }
}
