/*
 * Turns a block flag into a block or unblock call on the contact blocking handler for a single
 * E.164 address.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.textfree.call.contacts.ContactBlockingHandler
import javax.inject.Inject

open class ConversationBlockContactAction @Inject constructor(
    private val contactBlockingHandler: ContactBlockingHandler
) {
    open suspend fun setBlocked(block: Boolean, addressE164: String, proContactId: Long) {
        if (block) {
            // The handler takes a list, so the single address is wrapped in one.
            contactBlockingHandler.blockContacts(listOf(addressE164))
        } else {
            contactBlockingHandler.unblockContacts(listOf(addressE164))
        }
    }
}
