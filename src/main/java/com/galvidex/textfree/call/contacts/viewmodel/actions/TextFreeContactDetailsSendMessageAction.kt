/*
 * Turns a phone number from the contact details screen into UI effects on the
 * ContactDetailsViewModel. The validation use case either returns a contact, which starts a
 * conversation, or throws a ContactErrorVariant. That error becomes an error message or a
 * verification-code dialog, and the dialog's subscribe button can later request a purchase.
 * Nothing is returned, so every outcome leaves only as a command sent to the view model.
 */
package com.galvidex.textfree.call.contacts.viewmodel.actions

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsViewModel
import com.galvidex.textfree.call.contacts.viewmodel.ContactsAction
import com.galvidex.textfree.call.contacts.viewmodel.ContactsEffect
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import contacts.error.ContactErrorVariant
import events.AnalyticsEvent
import app.resources.StringIds

/**
 * Each instance is built for one number, with the view model that receives its effects and the use
 * case that validates it, and does its work only when execute is called.
 */
class TextFreeContactDetailsSendMessageAction(
    private val phoneNumber: String,
    private val viewModel: ContactDetailsViewModel,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging
) : ContactsAction {

    override suspend fun execute() {
        try {
            // If validation throws, the StartConversationEffect below is never sent and control
            // moves to the catch block; exceptions that are not a ContactErrorVariant propagate
            // out of execute.
            val validatedContact = getValidatedContactForMessaging.getValidatedContact(phoneNumber)
            viewModel.sendCommand(ContactsEffect.StartConversationEffect(validatedContact))
        } catch (error: ContactErrorVariant) {
            // Only the two variants below send an effect; any other ContactErrorVariant reaches
            // the empty else branch and the user sees nothing.
            when (error) {
                is ContactErrorVariant.InvalidPhoneNumberVariantError -> {
                    // The error carries its own message, so no string is built here.
                    viewModel.sendCommand(ContactsEffect.ErrorEffect(error.errorMessage))
                }

                is ContactErrorVariant.VerificationCodeThreadVariantError -> {
                    // The purchase effect is created inside the positive-button lambda, so it is
                    // sent only if the user taps subscribe; no action is passed for the OK button
                    // here.
                    viewModel.sendCommand(
                        ContactsEffect.VerificationCodeDialogEffect(
                            errorMessage = StringMessage(StringIds.verification_code_selected_message),
                            // Button labels are passed as the argument of the single-string format
                            positiveButtonMessage = StringMessage(StringIds.single_formatted_string, formatArgId = StringIds.subscribe),
                            negativeButtonMessage = StringMessage(StringIds.single_formatted_string, formatArgId = StringIds.ok),
                            positiveButtonAction = {
                                viewModel.sendCommand(
                                    ContactsEffect.StartPurchaseEffect(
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
