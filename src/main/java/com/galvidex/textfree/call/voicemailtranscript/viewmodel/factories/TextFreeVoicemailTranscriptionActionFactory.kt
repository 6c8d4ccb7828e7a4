/*
 * Maps each voicemail transcript intent to the asynchronous task that carries it out, giving the
 * task the view model plus the injected helpers and use cases it needs. Call and message requests
 * both pass the intent's last clicked URL and the phone number helper, and differ only in which
 * contact validation use case they receive. A contact load passes the intent's phone number to the
 * get-or-insert use case instead. Every other intent yields null, so no task is built for it here.
 */
package com.galvidex.textfree.call.voicemailtranscript.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptIntent
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptViewModel
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.actions.TextFreeVoicemailTranscriptionMessagePhoneNumberAction
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.actions.VoicemailTranscriptCallPhoneNumberAction
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.actions.VoicemailTranscriptLoadContactAction

import voicemail.transcript.IntentProcessorFactory

import javax.inject.Inject

class TextFreeVoicemailTranscriptionActionFactory @Inject constructor(
    private val phoneNumberHelper: PhoneNumberHelper,
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val getOrInsertContact: GetOrInsertContact
) : IntentProcessorFactory {
    /**
     * Each call builds a fresh action, and the factory holds no state of its own beyond its
     * injected dependencies.
     */
    override fun createProcessor(
        intent: VoicemailTranscriptIntent,
        viewModel: VoicemailTranscriptViewModel
    ): SuspendTask? = when (intent) {
        is VoicemailTranscriptIntent.CallRequested -> VoicemailTranscriptCallPhoneNumberAction(
            intent.lastClickedUrl,
            viewModel,
            phoneNumberHelper,
            getValidatedContactForCalling
        )

        is VoicemailTranscriptIntent.MessageRequested -> TextFreeVoicemailTranscriptionMessagePhoneNumberAction(
            intent.lastClickedUrl,
            viewModel,
            phoneNumberHelper,
            getValidatedContactForMessaging
        )

        is VoicemailTranscriptIntent.LoadContact -> VoicemailTranscriptLoadContactAction(
            viewModel,
            getOrInsertContact,
            intent.phoneNumber
        )

        else -> {
            // ContactLoaded and any other unmatched intent land here, and null tells the caller
            // there is nothing to run for that intent.
            null
        }
    }
}
