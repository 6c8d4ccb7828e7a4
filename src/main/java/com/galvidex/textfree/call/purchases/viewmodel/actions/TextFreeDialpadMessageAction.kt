package com.galvidex.textfree.call.purchases.viewmodel.actions

import app.resources.StringIds
import com.galvidex.base.util.StringMessage
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import contacts.error.ContactErrorVariant
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadIntent
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.actions.DialpadAction
import events.AnalyticsEvent

class TextFreeDialpadMessageAction(
    private val toMessagePhoneNumber: String,
    private val viewModel: DialpadViewModel,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val applicationPreferences: ApplicationPreferences
) : DialpadAction {

    override suspend fun execute() {
        // An empty number means refilling the dialpad with the last contacted number. If none is
        // stored, nothing happens.
        if (toMessagePhoneNumber.isEmpty()) {
            applicationPreferences.getDialpadLastContacted()?.let {
                viewModel.processIntent(DialpadIntent.SetNumber(it))
            }
        } else {
            try {
                val validatedContact =
                    getValidatedContactForMessaging.getValidatedContact(toMessagePhoneNumber, true)
                // The number is saved only after validation succeeds, and in its E.164 form. A
                // rejected number never becomes the last contacted one.
                applicationPreferences.setDialpadLastContacted(validatedContact.phoneNumberE164)
                viewModel.processIntent(DialpadIntent.StartConversation(validatedContact))
            } catch (error: ContactErrorVariant) {
                // Only these two variants reach the UI. Any other ContactErrorVariant is swallowed
                // with no feedback.
                when (error) {
                    is ContactErrorVariant.InvalidPhoneNumberVariantError -> {
                        viewModel.processIntent(DialpadIntent.HandleError(error.errorMessage))
                    }

                    is ContactErrorVariant.VerificationCodeThreadVariantError -> {
                        viewModel.processIntent(
                            DialpadIntent.HandleVerificationCodeThreadSelected(
                                topText = StringMessage(StringIds.verification_code_selected_message),
                                primaryButtonMessage = StringMessage(StringIds.single_formatted_string, args = StringIds.subscribe),
                                secondaryButtonMessage = StringMessage(StringIds.single_formatted_string, args = StringIds.ok),
                                onPrimaryAction = {
                                    viewModel.processIntent(
                                        DialpadIntent.StartPurchaseScreen(
                                            FlavoredSubscriptionProduct.ReserveNumberMonthly,
                                            false,
                                            AnalyticsEvent.MessageVerificationCodeOpenThreadEvent(contact = error.contact)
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
