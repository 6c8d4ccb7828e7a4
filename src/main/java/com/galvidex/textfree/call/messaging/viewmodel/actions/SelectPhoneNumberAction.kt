/*
 * Gives BaseSingleSelectAction the contact to select by resolving a raw phone number string
 * through GetValidatedContactForMessaging. The view model and destination validator go straight to
 * the base constructor.
 */
package com.galvidex.textfree.call.messaging.viewmodel.actions

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.messaging.viewmodel.GetValidatedSelectedDestinations
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewModel
import contacts.error.ContactErrorVariant

internal class SelectPhoneNumberAction(
    private val selectedPhoneNumber: String,
    viewModel: NewMessageViewModel,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    getValidatedSelectedDestinations: GetValidatedSelectedDestinations
) : BaseSingleSelectAction(viewModel, getValidatedSelectedDestinations) {

    @Throws(ContactErrorVariant::class)
    override suspend fun awaitSelectedContact(): ContactItem {
        return getValidatedContactForMessaging.getValidatedContact(selectedPhoneNumber)
    }
}
