/*
 * Handles a click on a phone-number link in a BSM conversation by validating the number for
 * messaging. When it succeeds, it sends a command to start a conversation with the whole contact.
 * An invalid number sends that error's message. A verification-code thread sends a dialog whose
 * subscribe button later opens the monthly reserve-number purchase screen.
 */
package com.galvidex.textfree.call.bsms.viewmodel.actions

import app.resources.StringIds
import app.uievent.UiEvent
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.bsms.viewmodel.BSMConversationViewModel
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import contacts.error.ContactErrorVariant
import events.AnalyticsEvent

/**
 * Action to obtain a validated [contact] for the phone number by clicking on it and starting a conversation.
 */
class TextFreeBSMConversationMessagePhoneNumberAction(
    private val lastClickedUrl: String?,
    private val viewModel: BSMConversationViewModel,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val phoneNumberHelper: PhoneNumberHelper
) : BSMConversationAction {

    /**
     * Unlike the call action, this one passes the whole validated contact on rather than only its
     * number.
     */
    override suspend fun execute() {
        try {
            val contact = getValidatedContactForMessaging.getValidatedContact(
                phoneNumberHelper.stripTelPrefix(lastClickedUrl).orEmpty()
            )
            viewModel.sendCommand(UiEvent.StartConversation(contact))
        } catch (exception: ContactErrorVariant) {
            // Only two variants get a command. Any other ContactErrorVariant is caught and nothing
            // is sent.
            if (exception is ContactErrorVariant.InvalidPhoneNumberVariantError) {
                viewModel.sendCommand(UiEvent.HandleError(exception.errorMessage))
            } else if (exception is ContactErrorVariant.VerificationCodeThreadVariantError) {
                // The dialog text, the positive label (subscribe) and the negative label (ok) are
                // all resource-based StringMessages. Both button labels go through the same
                // single-argument format string.
                val errorMessage = StringMessage(StringIds.verification_code_selected_message)
                val subscribeMessage = StringMessage(StringIds.single_formatted_string, formatArgId = StringIds.subscribe)
                val closeMessage = StringMessage(StringIds.single_formatted_string, formatArgId = StringIds.ok)

                // positiveButtonAction runs only when the user presses that button. It opens the
                // purchase screen without starting a purchase and passes an analytics event built
                // from the exception's contact as the start point.
                viewModel.sendCommand(
                    UiEvent.HandleVerificationCodeThreadSelected(
                        errorMessage = errorMessage,
                        positiveButtonMessage = subscribeMessage,
                        negativeButtonMessage = closeMessage,
                        positiveButtonAction = {
                            val postPurchaseEvent =
                                AnalyticsEvent.MessageVerificationCodeOpenThread(contact = exception.contact)
                            viewModel.sendCommand(
                                UiEvent.StartPurchaseScreen(
                                    product = FlavoredSubscriptionProduct.ReserveNumberMonthly,
                                    shouldStartPurchase = false,
                                    startPoint = postPurchaseEvent
                                )
                            )
                        }
                    )
                )
            }
        }
    }
}
