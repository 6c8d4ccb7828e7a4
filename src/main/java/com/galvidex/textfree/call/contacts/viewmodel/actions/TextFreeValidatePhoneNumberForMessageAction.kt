/*
 * Validates a phone number before messaging and reports the outcome to the ContactsViewModel as
 * ContactDetailsEffect commands. The validation use case either returns a contact, which starts a
 * conversation, or throws a ContactErrorVariant. That error becomes either an error effect or a
 * verification-code dialog. The flow matches the contact-details send action but uses the
 * ContactsViewModel and the ContactDetailsEffect types.
 */
package com.galvidex.textfree.call.contacts.viewmodel.actions

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsEffect
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsEvent
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import contacts.error.ContactErrorVariant
import events.AnalyticsEvent
import app.resources.StringIds

/**
 * Runs as a ContactDetailsEvent; its inputs are fixed at construction, so each instance validates
 * one number and sends its effects to one view model.
 */
class TextFreeValidatePhoneNumberForMessageAction(
    private val phoneNumber: String,
    private val viewModel: ContactsViewModel,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging
) : ContactDetailsEvent {

    override suspend fun execute() {
        try {
            // A thrown error skips the StartConversationEffect. Only ContactErrorVariant is caught
            // here; any other exception leaves execute unhandled.
            val validatedContact = getValidatedContactForMessaging.getValidatedContact(phoneNumber)
            viewModel.sendCommand(ContactDetailsEffect.StartConversationEffect(validatedContact))
        } catch (error: ContactErrorVariant) {
            // Invalid numbers and verification-code threads each produce an effect; every other
            // variant falls to the empty else and sends no command.
            when (error) {
                is ContactErrorVariant.InvalidPhoneNumberVariantError -> {
                    // The user-facing message is passed on as the error carries it.
                    viewModel.sendCommand(ContactDetailsEffect.ErrorEffect(error.errorMessage))
                }

                is ContactErrorVariant.VerificationCodeThreadVariantError -> {
                    // The dialog holds the subscribe callback. The purchase effect is sent only
                    // when that button is tapped, with shouldStartPurchase false and the contact
                    // taken from the caught error.
                    viewModel.sendCommand(
                        ContactDetailsEffect.VerificationCodeDialogEffect(
                            errorMessage = StringMessage(StringIds.verification_code_selected_message),
                            // Button labels are passed as the argument of the single-string format
                            positiveButtonMessage = StringMessage(StringIds.single_formatted_string, formatArgId = StringIds.subscribe),
                            negativeButtonMessage = StringMessage(StringIds.single_formatted_string, formatArgId = StringIds.ok),
                            positiveButtonAction = {
                                viewModel.sendCommand(
                                    ContactDetailsEffect.StartPurchaseEffect(
                                        product = FlavoredSubscriptionProduct.ReserveNumberMonthly,
                                        shouldStartPurchase = false,
                                        startPoint = AnalyticsEvent.MessageVerificationCodeOpenThread(
                                            contact = error.contact
                                        )
                                    )
                                )
                            }
                        )
                    )
                }

                else -> {}
            }
        }
    }
}
