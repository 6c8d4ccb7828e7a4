/*
 * Turns a voicemail-transcript intent into a runnable SuspendTask by wrapping the intent's phone
 * number, the view model and one injected dependency in the matching action class. Call and
 * message actions also get the phone number helper plus their own validation use case, while
 * saving a contact needs only the get-or-insert use case.
 */
package com.galvidex.textfree.call.voicemailtranscript.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptIntent
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptViewModel
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.actions.CallAction
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.actions.MessageAction
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.actions.SaveContactAction
import toothpick.InjectConstructor

/**
 * The injected dependencies live as long as the factory and are passed as the same instances to
 * every action it creates.
 */
@InjectConstructor
class VoicemailTranscriptionActionFactory(
    private val phoneNumberHelper: PhoneNumberHelper,
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val getOrInsertContact: GetOrInsertContact
) {
    /**
     * Builds a new action on each call. Intents outside the three handled subtypes give null, so
     * callers must check for null before running the task.
     */
    fun create(intent: VoicemailTranscriptIntent, viewModel: VoicemailTranscriptViewModel): SuspendTask? {
        return when (intent) {
            is VoicemailTranscriptIntent.CallIntent -> CallAction(
                intent.phoneNumber,
                viewModel,
                phoneNumberHelper,
                getValidatedContactForCalling
            )

            is VoicemailTranscriptIntent.MessageIntent -> MessageAction(
                intent.phoneNumber,
                viewModel,
                phoneNumberHelper,
                getValidatedContactForMessaging
            )

            is VoicemailTranscriptIntent.SaveContactIntent -> SaveContactAction(
                viewModel, getOrInsertContact, intent.phoneNumber
            )
            else -> null
        }
    }
}
