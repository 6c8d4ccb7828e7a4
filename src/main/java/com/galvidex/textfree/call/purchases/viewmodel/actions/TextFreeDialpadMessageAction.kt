/*
 * Handles the dialpad's message action, which reports its outcome only by dispatching actions to
 * DialpadViewModel. With an empty number it refills the dialpad from the last contacted number in
 * preferences. Otherwise it validates the number, stores it as the last contacted number and
 * starts a conversation. It turns two contact error variants into error or verification-code
 * dispatches.
 */
package com.galvidex.textfree.call.purchases.viewmodel.actions

import app.resources.StringIds
import com.galvidex.base.util.StringMessage
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import contacts.error.ContactErrorVariant
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.actions.DialpadAction
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadAction as DialpadViewModelAction
import events.AnalyticsEvent

class TextFreeDialpadMessageAction(
    private val toMessagePhoneNumber: String,
    private val viewModel: DialpadViewModel,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val applicationPreferences: ApplicationPreferences
) : DialpadAction {

    override suspend fun execute() {
        // An empty number means there is no target. If no last-contacted number is stored either,
        // nothing is dispatched.
        if (toMessagePhoneNumber.isEmpty()) {
            applicationPreferences.dialpadLastContacted?.let {
                viewModel.dispatch(DialpadViewModelAction.SetNumber(it))
            }
        } else {
            try {
                val validatedContact =
                    getValidatedContactForMessaging.getValidatedContact(toMessagePhoneNumber, true)
                // Saved before the conversation starts, so the next call with an empty number
                // restores this contact's E.164 number.
                applicationPreferences.dialpadLastContacted = validatedContact.phoneNumberE164
                viewModel.dispatch(DialpadViewModelAction.StartConversation(validatedContact))
            } catch (error: ContactErrorVariant) {
                // Only the two variants below produce a dispatch. Any other ContactErrorVariant is
                // caught and dropped without feedback.
                when (error) {
                    is ContactErrorVariant.InvalidPhoneNumberVariantError -> {
                        viewModel.dispatch(DialpadViewModelAction.HandleError(error.errorMessage))
                    }

                    is ContactErrorVariant.VerificationCodeThreadVariantError -> {
                        // The positive-button lambda runs only when the user picks it. It then
                        // dispatches a purchase screen for ReserveNumberMonthly to the same view
                        // model, with an analytics event that carries the error's contact.
                        viewModel.dispatch(
                            DialpadViewModelAction.HandleVerificationCodeThreadSelected(
                                errorMessage = StringMessage(StringIds.verification_code_selected_message),
                                positiveButtonMessage = StringMessage(StringIds.single_formatted_string, formatArgId = StringIds.subscribe),
                                negativeButtonMessage = StringMessage(StringIds.single_formatted_string, formatArgId = StringIds.ok),
                                positiveButtonAction = {
                                    viewModel.dispatch(
                                        DialpadViewModelAction.StartPurchaseScreen(
                                            FlavoredSubscriptionProduct.ReserveNumberMonthly,
                                            false,
                                            AnalyticsEvent.MessageVerificationCodeOpenThread(contact = error.contact)
                                        )
                                    )
                                },
                            )
                        )
                    }

                    else -> {}
                }
            }
        }
    }
}
