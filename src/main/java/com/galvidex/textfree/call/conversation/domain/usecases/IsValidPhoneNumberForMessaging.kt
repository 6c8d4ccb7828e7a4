/*
 * Contract for checking a possibly null phone number, answering with a ValidationResult.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

interface IsValidPhoneNumberForMessaging {
    suspend operator fun invoke(phoneNumber: String?): ValidationResult
}
