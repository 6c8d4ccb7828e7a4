/*
 * Blocks or unblocks one phone number for a conversation by passing it, as a one-element list, to
 * the contact blocking handler.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import com.galvidex.textfree.call.contacts.ContactBlockingHandler
import javax.inject.Inject

open class ConversationBlockContactUseCase @Inject constructor(
    private val contactBlockingHandler: ContactBlockingHandler
) {

    open suspend fun setBlocked(
        block: Boolean,
        addressE164: String,
        proContactId: Long
    ) {
        // The flag only picks the direction, and the same address goes to either call.
        if (block) {
            contactBlockingHandler.blockContacts(listOf(addressE164))
        } else {
            contactBlockingHandler.unblockContacts(listOf(addressE164))
        }
    }
}
