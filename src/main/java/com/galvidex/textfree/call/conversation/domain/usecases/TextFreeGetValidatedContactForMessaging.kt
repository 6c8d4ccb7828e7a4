/*
 * Runs IsValidPhoneNumberForMessaging on the injected dispatcher and maps each ValidationResult to
 * an outcome. The two failures are thrown as ContactErrorVariant errors, and acceptance fetches or
 * inserts the contact. The accepted number is first prepared as a calling number and then
 * normalized, so the contact is looked up by that form rather than by the raw input.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import contacts.error.ContactErrorVariant
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class TextFreeGetValidatedContactForMessaging @Inject constructor(
    private val getOrInsertContact: GetOrInsertContact,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val isValidPhoneNumberForMessaging: IsValidPhoneNumberForMessaging,
    @param:ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
) : GetValidatedContactForMessaging {

    @Throws(ContactErrorVariant::class)
    override suspend fun getValidatedContact(
        phoneNumber: String,
        restoreIfDeleted: Boolean
    ): ContactItem = withContext(ioDispatcher) {
        // The when is the lambda's result and is exhaustive over the sealed ValidationResult, so
        // any new subclass needs a branch here.
        when (val validationResult = isValidPhoneNumberForMessaging(phoneNumber)) {
            is ValidationResult.FailureWithInvalidPhoneNumber -> {
                throw ContactErrorVariant.InvalidPhoneNumberVariantError(
                    errorMessage = validationResult.errorMessage
                )
            }
            is ValidationResult.FailureWithVerificationCodeThreadSelected -> {
                throw ContactErrorVariant.VerificationCodeThreadVariantError(validationResult.contact)
            }
            ValidationResult.Accepted -> {
                val msisdn = phoneNumberHelper.prepareCallingNumber(phoneNumber)
                    .let(phoneNumberHelper::normalizeForComparison)

                // !! throws NullPointerException if normalization yields null, even though
                // validation passed.
                getOrInsertContact.getOrInsert(msisdn!!, restoreIfDeleted = restoreIfDeleted)
            }
        }
    }
}
