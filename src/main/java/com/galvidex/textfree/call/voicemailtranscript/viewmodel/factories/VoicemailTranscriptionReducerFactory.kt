/*
 * Turns a ContactLoaded intent into a reducer built from the loaded contact, which maps the
 * voicemail transcript view state; every other intent gets null.
 */
package com.galvidex.textfree.call.voicemailtranscript.viewmodel.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptIntent
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptViewState
import transcriptreducers.VoicemailTranscriptionReducer

import javax.inject.Inject

class VoicemailTranscriptionReducerFactory @Inject constructor() {
    fun createReducer(
        intent: VoicemailTranscriptIntent
    ): ViewStateMapper<VoicemailTranscriptViewState>? = when (intent) {
        is VoicemailTranscriptIntent.ContactLoaded -> {
            // The contact is fixed when the reducer is built, so each ContactLoaded event gets its
            // own reducer.
            VoicemailTranscriptionReducer(intent.contact)
        }

        else -> {
            null
        }
    }
}
