/*
 * Gives a ConversationContactsProvider whose observeContacts never calls either callback, so
 * recipients are never refreshed through this adapter.
 */
package com.galvidex.textfree.call.conversation.presentation.normal

import contacts.ContactItem
import javax.inject.Inject

class NativeConversationContactsAdapter @Inject constructor() :
    ConversationContactsProvider {

    // Contact updates are not observed; returns right away.
    override suspend fun observeContacts(
        getRecipients: () -> List<ContactItem>,
        onContactsUpdated: (List<ContactItem>) -> Unit
    ) {
    }
}
