/*
 * Adds a text action to the call summary ViewModel. The stored contact's number is checked by
 * IsValidPhoneNumberForMessaging, and depending on the result the contact goes out through the
 * shared contact event or a dialog is written into the shared action state.
 */
package com.galvidex.textfree.call.summary

import androidx.lifecycle.viewModelScope
import app.ui.StringProvider
import com.galvidex.base.util.ConsumableValue
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactFavoriteStateUseCase
import com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging
import com.galvidex.textfree.call.conversation.domain.usecases.ValidationResult
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase
import com.galvidex.utilities.date.PingerDateUtils
import javax.inject.Inject
import kotlinx.coroutines.launch

class CallSummaryViewModel @Inject constructor(
    sendNameForPhoneNumberUseCase: SendNameForPhoneNumberUseCase,
    stringProvider: StringProvider,
    permissionChecker: PermissionChecker,
    updateContactFavoriteStateUseCase: UpdateContactFavoriteStateUseCase,
    getOrInsertContact: GetOrInsertContact,
    pingerDateUtils: PingerDateUtils,
    private val isValidPhoneNumberForMessaging: IsValidPhoneNumberForMessaging
) : BaseCallSummaryViewModel(
    sendNameForPhoneNumberUseCase,
    stringProvider,
    permissionChecker,
    updateContactFavoriteStateUseCase,
    getOrInsertContact,
    pingerDateUtils
) {

    /**
     * Returns the injected validator, and onTextButtonClicked reaches the validator through this
     * accessor.
     */
    fun getPhoneNumberValidator() = isValidPhoneNumberForMessaging

    fun onTextButtonClicked() {
        viewModelScope.launch {
            // Uses the inherited contact, so this depends on onCallSummaryStarted having finished.
            when (val result = getPhoneNumberValidator().invoke(contact.phoneNumberE164)) {
                is ValidationResult.FailureWithInvalidPhoneNumber -> {
                    // copy keeps the other view-state fields and replaces only the dialog. If the
                    // current value is null, the state stays null and no dialog is set.
                    actionStateMutable.value = actionStateMutable.value?.copy(
                        dialog = ConsumableValue(CallSummaryDialog.SimpleError(result.errorMessage))
                    )
                }

                is ValidationResult.FailureWithVerificationCodeThreadSelected -> {
                    // Builds the dialog from the contact carried in the result, not from the
                    // stored contact.
                    actionStateMutable.value = actionStateMutable.value?.copy(
                        dialog = ConsumableValue(CallSummaryDialog.TextVerificationCodeNotAllowed(result.contact))
                    )
                }

                ValidationResult.Accepted -> {
                    // Emits the same event as publishContact, wrapping the stored contact.
                    contactEventMutable.postValue(ConsumableValue(contact))
                }
            }
        }
    }

}
