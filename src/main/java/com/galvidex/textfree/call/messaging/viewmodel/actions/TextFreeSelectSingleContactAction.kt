/*
 * Gives BaseSingleSelectAction an already chosen ContactItem after checking its E.164 number with
 * IsValidPhoneNumberForMessaging. Each validation outcome maps either to the same contact or to a
 * thrown ContactErrorVariant.
 */
package com.galvidex.textfree.call.messaging.viewmodel.actions

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging
import com.galvidex.textfree.call.conversation.domain.usecases.ValidationResult
import com.galvidex.textfree.call.messaging.viewmodel.GetValidatedSelectedDestinations
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewModel
import contacts.error.ContactErrorVariant

internal class TextFreeSelectSingleContactAction(
    private val selectedContact: ContactItem,
    viewModel: NewMessageViewModel,
    getValidatedSelectedDestinations: GetValidatedSelectedDestinations,
    private val isValidPhoneNumberForMessaging: IsValidPhoneNumberForMessaging
) : BaseSingleSelectAction(
    viewModel, getValidatedSelectedDestinations
) {

    @Throws(ContactErrorVariant::class)
    override suspend fun awaitSelectedContact(): ContactItem {
        val result = isValidPhoneNumberForMessaging.invoke(selectedContact.phoneNumberE164)
        // This when is used as an expression and has no else, so the compiler needs a branch for
        // every ValidationResult case it knows. A new case would have to be handled here.
        return when (result) {
            is ValidationResult.FailureWithInvalidPhoneNumber -> {
                // An unusable number becomes an InvalidPhoneNumberVariantError carrying the
                // validator's error message.
                throw ContactErrorVariant.InvalidPhoneNumberVariantError(result.errorMessage)
            }

            is ValidationResult.FailureWithVerificationCodeThreadSelected -> {
                // A number tied to a verification-code thread raises an error that carries the
                // contact returned by the validator, not selectedContact.
                throw ContactErrorVariant.VerificationCodeThreadVariantError(result.contact)
            }

            is ValidationResult.Accepted -> selectedContact
        }
    }
}
