/*
 * Adds one picked contact to the new-message recipient selection and turns any failure into a UI
 * effect. A subclass supplies awaitSelectedContact; execute awaits it, validates the contact
 * against the current selectedDestinations and sends the resulting list back to the view model as
 * an UpdateSelectedContacts intent. Failures are split by type. Validation problems
 * (NewMessageError) and contact-level problems (ContactErrorVariant) go to separate handlers, and
 * each handler reports to the user through viewModel.sendCommand.
 */
package com.galvidex.textfree.call.messaging.viewmodel.actions

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.messaging.viewmodel.GetValidatedSelectedDestinations
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageAction
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageEffect
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageError
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageIntent
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewModel
import contacts.error.ContactErrorVariant
import events.AnalyticsEvent

internal abstract class BaseSingleSelectAction(
    private val viewModel: NewMessageViewModel,
    private val getValidatedSelectedDestinations: GetValidatedSelectedDestinations
) : NewMessageAction {

    /**
     * Subclasses must either return the chosen contact or throw ContactErrorVariant, which execute
     * catches and maps to an effect.
     */
    @Throws(ContactErrorVariant::class)
    protected abstract suspend fun awaitSelectedContact(): ContactItem

    override suspend fun execute() {
        try {
            val newContact = awaitSelectedContact()
            // The current selection is read only after the await returns, so validation works on
            // the state as it is when the contact arrives.
            val updatedList = getValidatedSelectedDestinations.addValidatedDestination(
                viewModel.currentState.selectedDestinations,
                newContact
            )
            viewModel.onIntent(NewMessageIntent.UpdateSelectedContacts(updatedList))
        } catch (e: NewMessageError) {
            // Only these two exception types are handled here; any other exception propagates out
            // of execute with the selection unchanged.
            handleSelectionError(e)
        } catch (e: ContactErrorVariant) {
            handleError(e)
        }
    }

    private fun handleError(error: ContactErrorVariant) {
        when (error) {
            is ContactErrorVariant.InvalidPhoneNumberVariantError -> {
                viewModel.sendCommand(NewMessageEffect.SelectContactError(error.errorMessage))
            }

            is ContactErrorVariant.VerificationCodeThreadVariantError -> {
                // A verification-code thread opens a dialog with Subscribe and OK buttons. Only
                // Subscribe has an action: it requests the ReserveNumberMonthly purchase screen
                // without starting the purchase, and it tags the analytics start point with the
                // offending contact.
                viewModel.sendCommand(NewMessageEffect.DisplayVerificationCodeError(
                    errorMessage = StringMessage(resources.R.string.verification_code_selected_message),
                    positiveButtonMessage = StringMessage(
                        resources.R.string.single_formatted_string,
                        formatArgId = resources.R.string.subscribe
                    ),
                    negativeButtonMessage = StringMessage(
                        resources.R.string.single_formatted_string,
                        formatArgId = resources.R.string.ok
                    ),
                    positiveButtonAction = {
                        viewModel.sendCommand(
                            NewMessageEffect.StartPurchaseScreen(
                                product = FlavoredSubscriptionProduct.ReserveNumberMonthly,
                                shouldStartPurchase = false,
                                startPoint = AnalyticsEvent.MessageVerificationCodeOpenThread(contact = error.contact)
                            )
                        )
                    }
                ))
            }
        }
    }

    /**
     * Every case shows a SelectContactError. Only InvalidContacts also changes the selection.
     */
    private fun handleSelectionError(error: NewMessageError) {
        when (error) {
            is NewMessageError.LimitExceeded -> {
                viewModel.sendCommand(
                    NewMessageEffect.SelectContactError(StringMessage(resources.R.string.too_many_group_members))
                )
            }

            is NewMessageError.InvalidContacts -> {
                // The rejected numbers are passed to the message as a list of their E.164 strings.
                viewModel.sendCommand(
                    NewMessageEffect.SelectContactError(
                        StringMessage(
                            resources.R.string.rejected_invalid_phone_number,
                            error.invalidContacts.map { it.phoneNumberE164 }
                        )
                    )
                )

                // The valid contacts from the same attempt are still applied, so one bad number
                // does not discard the rest.
                viewModel.onIntent(NewMessageIntent.UpdateSelectedContacts(error.validContacts))
            }

            is NewMessageError.DuplicatedContact -> {
                // A duplicate leaves the selection as it was and names the repeated E.164 number.
                viewModel.sendCommand(
                    NewMessageEffect.SelectContactError(
                        StringMessage(
                            resources.R.string.duplicate_number_in_search,
                            error.contact.phoneNumberE164
                        )
                    )
                )
            }
        }
    }
}
