/*
 * Adds to the shared contacts view model base a step that checks a typed number before opening a
 * contact for it. getOrInsert asks IsValidPhoneNumberForMessaging for a result. It then either
 * sends an effect to the UI through sendCommand, or finds or creates the contact and hands it to a
 * callback. The repository, change listener, reducers, intent handling and analytics are all
 * passed straight to ContactsViewModelBase.
 */
package com.galvidex.textfree.call.contacts.viewmodel

import androidx.lifecycle.viewModelScope
import app.contacts.mvi.ViewModelIntentHandler
import app.resources.StringIds
import com.galvidex.analytics.base.Analytics
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.contacts.ContactChangesListener
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.contacts.viewmodel.factories.ContactsReducerFactory
import com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging
import com.galvidex.textfree.call.conversation.domain.usecases.ValidationResult
import contacts.data.ContactRepository
import events.AnalyticsEvent
import javax.inject.Inject
import kotlinx.coroutines.launch

class ContactsViewModel @Inject constructor(
    private val getOrInsertContact: GetOrInsertContact,
    private val isValidPhoneNumberForMessaging: IsValidPhoneNumberForMessaging,
    contactsRepository: ContactRepository,
    contactChangesListener: ContactChangesListener,
    contactsReducerFactory: ContactsReducerFactory,
    contactsActionFactory: ViewModelIntentHandler<ContactDetailsEffect>,
    analytics: Analytics,
    contactsIntentTimberLogger: ContactsIntentTimberLogger,
) : ContactsViewModelBase<ContactDetailsEffect>(
    contactsRepository,
    contactChangesListener,
    contactsReducerFactory,
    contactsActionFactory,
    analytics,
    contactsIntentTimberLogger
) {
    /** Validates the number, then passes the found or inserted contact to [then]. */
    fun getOrInsert(callingNumber: String, then: (ContactItem) -> Unit) = viewModelScope.launch {
        // The coroutine runs in viewModelScope, so it is cancelled when the view model is cleared.
        // The then callback is never called on either failure branch.
        when (val validationResult = isValidPhoneNumberForMessaging.invoke(callingNumber)) {
            is ValidationResult.FailureWithInvalidPhoneNumber -> {
                sendCommand(
                    ContactDetailsEffect.ErrorEffect(validationResult.errorMessage)
                )
            }
            is ValidationResult.FailureWithVerificationCodeThreadSelected -> {
                // The dialog's positive action is a closure over this view model and
                // validationResult. Pressing it later sends a second effect: a StartPurchaseEffect
                // for ReserveNumberMonthly, with shouldStartPurchase set to false and an analytics
                // start point naming the contact.
                sendCommand(
                    ContactDetailsEffect.VerificationCodeDialogEffect(
                        errorMessage = StringMessage(StringIds.verification_code_selected_message),
                        positiveButtonMessage =
                            StringMessage(StringIds.single_formatted_string, formatArgId = StringIds.subscribe),
                        negativeButtonMessage =
                            StringMessage(StringIds.single_formatted_string, formatArgId = StringIds.ok),
                        positiveButtonAction = {
                            sendCommand(
                                ContactDetailsEffect.StartPurchaseEffect(
                                    product = FlavoredSubscriptionProduct.ReserveNumberMonthly,
                                    shouldStartPurchase = false,
                                    startPoint =
                                        AnalyticsEvent.MessageVerificationCodeOpenThread(
                                            contact = validationResult.contact
                                        )
                                )
                            )
                        }
                    )
                )
            }
            ValidationResult.Accepted -> {
                // Only an accepted number is looked up or inserted. The found or new contact goes
                // to then, which runs on the coroutine's dispatcher.
                then.invoke(getOrInsertContact.getOrInsert(callingNumber))
            }
        }
    }
}
