/*
 * Turns a voicemail transcript view state into a copy whose display name comes from the contact
 * passed in at construction.
 */
package transcriptreducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptViewState

/**
 * Shows the loaded contact's display name on the voicemail transcript screen.
 */
class VoicemailTranscriptionReducer(
    private val contact: ContactItem
) : ViewStateMapper<VoicemailTranscriptViewState> {

    /**
     * Only displayName changes, since copy keeps every other field; a null contact name becomes an
     * empty string, not null.
     */
    override suspend fun reduce(viewState: VoicemailTranscriptViewState): VoicemailTranscriptViewState =
        viewState.copy(displayName = contact.displayName.orEmpty())
}
