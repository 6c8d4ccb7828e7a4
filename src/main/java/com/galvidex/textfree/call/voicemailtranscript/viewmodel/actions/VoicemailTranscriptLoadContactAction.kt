/*
 * Resolves the given phone number to a contact through GetOrInsertContact, which may create one,
 * and reports it to the view model as a ContactLoaded intent.
 */
package com.galvidex.textfree.call.voicemailtranscript.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptIntent
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptViewModel

class VoicemailTranscriptLoadContactAction(
    private val viewModel: VoicemailTranscriptViewModel,
    private val getOrInsertContact: GetOrInsertContact,
    private val phoneNumber: String
) : SuspendTask {

    override suspend fun execute() {
        val contact = getOrInsertContact.getOrInsert(phoneNumber)
        // Runs only after getOrInsert returns; if that call throws, no ContactLoaded intent is
        // sent.
        viewModel.sendIntent(VoicemailTranscriptIntent.ContactLoaded(contact))
    }
}
