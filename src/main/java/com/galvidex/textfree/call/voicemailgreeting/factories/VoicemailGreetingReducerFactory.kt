/*
 * Picks the view-state mapper for a voicemail greeting intent. Only UpdateDeletionStateIntent gets
 * one, an UpdateDeletionStateReducer carrying that intent's deletion state, and every other intent
 * yields null.
 */
package com.galvidex.textfree.call.voicemailgreeting.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.voicemailgreeting.VoicemailGreetingIntent
import com.galvidex.textfree.call.voicemailgreeting.VoicemailGreetingViewState
import javax.inject.Inject
import reducers.UpdateDeletionStateReducer

class VoicemailGreetingReducerFactory @Inject constructor() {

    fun createReducer(intent: VoicemailGreetingIntent): ViewStateMapper<VoicemailGreetingViewState>? {
        return when (intent) {
            is VoicemailGreetingIntent.UpdateDeletionStateIntent -> UpdateDeletionStateReducer(
                state = intent.greetingDeletionState
            )
            else -> null
        }
    }

}
