/*
 * Handles a tapped tel: link in a conversation. It strips the prefix and asks the use case for a
 * contact validated for messaging; on success it sends a StartConversation effect. ContactError
 * failures become effects: an invalid number sends its error message, and a verification-code
 * thread sends a dialog whose positive button opens the purchase screen. Other ContactError
 * subtypes are ignored without feedback.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import app.resources.StringIds
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import contacts.error.ContactError
import events.AnalyticsEvent

class TextfreeMessagePhoneNumberAction(
    private val lastClickedUrl: String,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val viewModel: ConversationViewModel
) : ConversationAction {
    override suspend fun execute() {
        // A null result from stripTelPrefix is passed on as an empty string, so rejecting it is
        // left to the validator.
        val phoneNumber = phoneNumberHelper.stripTelPrefix(lastClickedUrl)
        try {
            val contact = getValidatedContactForMessaging.getValidatedContact(phoneNumber.orEmpty())
            viewModel.sendCommand(ConversationEffect.StartConversation(contact))
        } catch (ex: ContactError) {
            // In the verification-code case, the positive button sends StartPurchaseScreen for
            // ReserveNumberMonthly with shouldStartPurchase set to false. Its start point carries
            // the contact taken from the error.
            when (ex) {
                is ContactError.InvalidPhoneNumber -> viewModel.sendCommand(
                    ConversationEffect.HandleError(
                        ex.errorMessage
                    )
                )

                is ContactError.VerificationCodeThreadSelected -> viewModel.sendCommand(
                    ConversationEffect.HandleVerificationCodeThreadSelected(
                        StringMessage(StringIds.verification_code_selected_message),
                        StringMessage(StringIds.single_formatted_string, formatArgId = StringIds.subscribe),
                        StringMessage(StringIds.single_formatted_string, formatArgId = StringIds.ok),
                        positiveButtonAction = {
                            viewModel.sendCommand(
                                ConversationEffect.StartPurchaseScreen(
                                    FlavoredSubscriptionProduct.ReserveNumberMonthly,
                                    shouldStartPurchase = false,
                                    startPoint = AnalyticsEvent.MessageVerificationCodeOpenThread(contact = ex.contact)
                                )
                            )
                        }
                    )
                )

                else -> {}
            }
        }
    }
}
