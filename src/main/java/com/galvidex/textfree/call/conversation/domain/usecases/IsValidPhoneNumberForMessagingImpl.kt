/*
 * Checks a phone number in order. Empty or pattern-failing numbers are rejected first, then
 * emergency numbers or 311, then numbers whose normalized form maps to a masked verification-code
 * thread for the active account. Anything else is accepted. The first two cases share one exit
 * that wraps their message in FailureWithInvalidPhoneNumber, while the other two return directly
 * from inside the when.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import account.api.AccountRepository
import app.broadcast.ConversationThreadType
import com.galvidex.base.util.StringMessage
import com.galvidex.common.communication.domain.usecases.GetConversationThread
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import javax.inject.Inject
import app.resources.StringIds

/**
 * Use case to validate whether the source / destination is valid for messaging
 */
class IsValidPhoneNumberForMessagingImpl @Inject constructor(
    private val phoneNumberValidator: PhoneNumberValidator,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val getThread: GetConversationThread,
    private val getOrInsertContact: GetOrInsertContact,
    private val accountRepository: AccountRepository
) : IsValidPhoneNumberForMessaging {

    override suspend operator fun invoke(phoneNumber: String?): ValidationResult {
        val errorMessage = when {
            phoneNumber.isNullOrEmpty() || !phoneNumberValidator.matchesPhonePattern(phoneNumber) -> StringMessage(StringIds.texting_possible_only_friends_with_valid_numbers)

            // The number is passed as a format argument so the error message can include it.
            phoneNumberValidator.isEmergencyNumber2(phoneNumber) || phoneNumber == "311" -> StringMessage(StringIds.emergency_error, phoneNumber)

            // Check whether this number, when normalized, has a masked verification code thread
            isMaskedVerificationCodeNumber(phoneNumber) -> {
                // The contact is fetched or created only in this branch, so that the failure
                // result can carry it.
                val contact = getOrInsertContact.getOrInsert(phoneNumber)
                return ValidationResult.FailureWithVerificationCodeThreadSelected(contact)
            }

            else -> return ValidationResult.Accepted
        }

        return ValidationResult.FailureWithInvalidPhoneNumber(errorMessage)
    }

    private suspend fun isMaskedVerificationCodeNumber(phoneNumber: String): Boolean {
        val normalizedNumber = phoneNumberHelper.normalizeForComparison(phoneNumber)
        // Both !! assert that normalization succeeds and that an active account exists. A null
        // from either throws NullPointerException rather than failing validation.
        val thread =
            getThread.getThread(
                normalizedNumber!!,
                accountRepository.getActiveAccount()!!
            )
        // A null thread means there is no thread for the number, which counts as not masked.
        return thread?.threadType == ConversationThreadType.MaskedVerificationCode
    }
}
