/*
 * Turns a tapped link in a voicemail transcript into a messaging conversation. execute strips the
 * link with PhoneNumberHelper, asks GetValidatedContactForMessaging for a contact, and on success
 * sends StartConversation to the view model. Validation failures arrive as thrown
 * ContactErrorVariant errors. Each one becomes either a HandleError command or an error dialog,
 * and that dialog's positive button later sends a purchase-screen command through the same view
 * model.
 */
package com.galvidex.textfree.call.voicemailtranscript.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptAction
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptViewModel
import contacts.error.ContactErrorVariant
import events.AnalyticsEvent

class TextFreeVoicemailTranscriptionMessagePhoneNumberAction(
    private val lastClickedUrl: String?,
    private val viewModel: VoicemailTranscriptViewModel,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging
): SuspendTask {
    override suspend fun execute() {
        // lastClickedUrl is nullable, and the stripped result is treated as nullable below.
        val strippedPhoneNumber = phoneNumberHelper.stripTelPrefix(lastClickedUrl)

        try {
            // orEmpty gives the validator a non-null string. A rejection comes back as a thrown
            // ContactErrorVariant, not a return value, so StartConversation is sent only for a
            // contact that passed validation.
            val contact = getValidatedContactForMessaging.getValidatedContact(strippedPhoneNumber.orEmpty())
            viewModel.sendCommand(
                VoicemailTranscriptAction.StartConversation(
                    contact
                )
            )
        } catch (error: ContactErrorVariant) {
            // Only ContactErrorVariant is caught here; any other exception propagates out of
            // execute.
            when (error) {
                is ContactErrorVariant.InvalidPhoneNumberVariantError -> {
                    viewModel.sendCommand(VoicemailTranscriptAction.HandleError(errorMessage = error.errorMessage))
                }

                is ContactErrorVariant.VerificationCodeThreadVariantError -> {
                    // Both dialog buttons reuse one format string, each filled with a different
                    // string resource. Only the positive button gets an action, and it runs later,
                    // on tap. It opens the purchase screen for ReserveNumberMonthly without
                    // starting the purchase, and it passes the rejected contact as the analytics
                    // start point.
                    viewModel.sendCommand(
                        VoicemailTranscriptAction.ShowErrorDialog(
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
                                    command = VoicemailTranscriptAction.StartPurchaseScreen(
                                        FlavoredSubscriptionProduct.ReserveNumberMonthly,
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
            }
        }
    }
}
