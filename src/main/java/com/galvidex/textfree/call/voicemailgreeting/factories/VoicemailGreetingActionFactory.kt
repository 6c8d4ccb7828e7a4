/*
 * Maps voicemail greeting intents to the suspend tasks that carry them out, giving each task the
 * view model and the injected deletion use case.
 */
package com.galvidex.textfree.call.voicemailgreeting.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.voicemailgreeting.VoicemailGreetingIntent
import com.galvidex.textfree.call.voicemailgreeting.VoicemailGreetingViewModel
import com.galvidex.textfree.call.voicemailgreeting.actions.DeleteVoicemailGreetingAction
import com.galvidex.textfree.call.voicemailgreeting.usecase.DeleteVoicemailGreeting
import javax.inject.Inject

open class VoicemailGreetingActionFactory @Inject constructor(
    private val deleteVoicemailGreeting: DeleteVoicemailGreeting,
) {
    open fun createAction(intent: VoicemailGreetingIntent, viewModel: VoicemailGreetingViewModel): SuspendTask? {
        // Only DeleteIntent yields a task, and each call builds a new action bound to that
        // intent's greeting id. Every other intent returns null, meaning it has no background work
        // here.
        return when (intent) {
            is VoicemailGreetingIntent.DeleteIntent -> DeleteVoicemailGreetingAction(
                viewModel = viewModel,
                deleteVoicemailGreeting = deleteVoicemailGreeting,
                voicemailGreetingId = intent.voicemailGreetingId
            )
            else -> null
        }
    }
}
