/*
 * Outcome of phone number validation: a rejection carrying an error message, a rejection carrying
 * the contact tied to a verification-code thread, or acceptance.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.contacts.domain.model.ContactItem

sealed class ValidationResult {
    data class FailureWithInvalidPhoneNumber(val errorMessage: StringMessage) : ValidationResult()
    data class FailureWithVerificationCodeThreadSelected(val contact: ContactItem) : ValidationResult()
    object Accepted : ValidationResult()
}
