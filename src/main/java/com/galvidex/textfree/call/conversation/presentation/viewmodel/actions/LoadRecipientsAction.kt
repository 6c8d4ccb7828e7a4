/*
 * Turns the conversation's addresses into recipients and puts them into the conversation view
 * model's state. When there are no addresses, execute reduces an empty list at once. Otherwise it
 * hands the view model a flow from the contact lookup, together with onRecipientsUpdated as the
 * callback. Each list the lookup emits is converted item by item and wrapped in a
 * RecipientsUpdated event with the two flags fixed at construction.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.contacts.domain.usecase.GetContactAndCompanyFlow
import com.galvidex.textfree.call.conversation.ConversationRecipientConverter
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationReducerFactory
import conversation.ConversationViewEvent
import conversation2.ConversationRecipient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

open class LoadRecipientsAction(private val addresses: List<String>,
                           private val isLastConversationItemSpamRisk: Boolean,
                           private val isContactPermissionGranted: Boolean,
                           private val getContactAndCompanyFlow: GetContactAndCompanyFlow,
                           private val viewModel: ConversationViewModel,
                           private val conversationRecipientConverter: ConversationRecipientConverter,
                           private val conversationReducerFactory: ConversationReducerFactory) : SuspendTask {
    override suspend fun execute() {
        // With no addresses no lookup is started, but the reducer still runs once with an empty
        // recipient list.
        if (addresses.isEmpty()) {
            onRecipientsUpdated(emptyList())
            return
        }
        // Collecting the flow is left to the view model, which receives the flow, this class's
        // simple name and onRecipientsUpdated as the callback.
        viewModel.observeFlowWithAction(getContactFlow(), LoadRecipientsAction::class.java.simpleName, ::onRecipientsUpdated)
    }

    private suspend fun getContactFlow(): Flow<List<ConversationRecipient>> {
        // Each emitted list is converted element by element, so the recipients keep the count and
        // order of the lookup's output.
        return getContactAndCompanyFlow.lookupMultiple(addresses).map { contactInfos ->
            contactInfos.map {
                conversationRecipientConverter.convert(it)
            }
        }
    }

    /**
     * Being open, this can be overridden. Every call reuses the permission and spam flags captured
     * at construction, whichever emission triggered it.
     */
    open suspend fun onRecipientsUpdated(updatedRecipients: List<ConversationRecipient>) {
        val reducer = conversationReducerFactory.createReducer(
            ConversationViewEvent.ConversationUpdate.RecipientsUpdated(
                updatedRecipients, isContactPermissionGranted, isLastConversationItemSpamRisk
            )
        )
        viewModel.reduce(reducer)
    }
}
