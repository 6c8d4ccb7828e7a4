/*
 * Removes one contact from the recipient selection and publishes the shorter list through an
 * UpdateSelectedContacts intent.
 */
package com.galvidex.textfree.call.messaging.viewmodel.actions

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageAction
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageIntent
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewModel

internal class RemoveSelectedContactAction(
    private val selectedForRemoval: ContactItem,
    private val viewModel: NewMessageViewModel
) : NewMessageAction {
    override suspend fun execute() {
        // Matching is by E.164 number, so every entry sharing that number is dropped. If none
        // match, an identical list is still sent.
        val updatedList = viewModel.currentState.selectedDestinations
            .filter { it.phoneNumberE164 != selectedForRemoval.phoneNumberE164 }
        viewModel.onIntent(NewMessageIntent.UpdateSelectedContacts(updatedList))
    }
}
