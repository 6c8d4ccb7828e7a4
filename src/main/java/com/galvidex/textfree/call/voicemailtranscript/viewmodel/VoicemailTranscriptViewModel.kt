/*
 * Handles each screen intent in two steps: a processor from actionFactory, which is handed this
 * view model, does the intent's work, then a reducer from reducerFactory turns the current state
 * into the next one.
 */
package com.galvidex.textfree.call.voicemailtranscript.viewmodel

import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.factories.VoicemailTranscriptionReducerFactory
import voicemail.transcript.IntentProcessorFactory
import javax.inject.Inject

/**
 * [MVIViewModel] of the Voicemail Transcription screen.
 */
class VoicemailTranscriptViewModel @Inject constructor(
    private val actionFactory: IntentProcessorFactory,
    private val reducerFactory: VoicemailTranscriptionReducerFactory,
    intentTimberLogger: @JvmSuppressWildcards GeneralIntentTimberLogger<VoicemailTranscriptIntent>,
): MVIViewModel<VoicemailTranscriptViewState, VoicemailTranscriptAction, VoicemailTranscriptIntent>(intentTimberLogger) {

    override fun createInitialState(): VoicemailTranscriptViewState = VoicemailTranscriptViewState()

    override suspend fun handleIntent(intent: VoicemailTranscriptIntent) {
        // Either factory may return null for an intent, and that step is then skipped.
        actionFactory.createProcessor(intent, this)?.execute()
        // Reads currentState() only after execute() returns, and changes state only when a reducer
        // exists and returns a non-null state.
        reducerFactory.createReducer(intent)?.reduce(currentState())?.let { setState(it) }
    }
}
