/*
 * One-shot commands the view model sends to the purchase fragment: open a contact's conversation
 * or show loading.
 */
package com.galvidex.textfree.call.verificationcode.purchase.presentation

import com.galvidex.textfree.call.contacts.domain.model.ContactItem

sealed class VerificationCodeCommand {
    data class OpenConversation(val contact: ContactItem) : VerificationCodeCommand()
    object ShowLoading : VerificationCodeCommand()
}
