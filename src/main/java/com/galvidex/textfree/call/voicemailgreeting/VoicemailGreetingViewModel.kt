/*
 * Keeps the voicemail greeting screen state and handles intents in two steps. The reducer factory
 * may give a reducer that turns the current state into a new one. The action factory may then give
 * an action that runs side effects with a reference to this view model.
 */
package com.galvidex.textfree.call.voicemailgreeting

import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.textfree.call.voicemailgreeting.factories.VoicemailGreetingActionFactory
import com.galvidex.textfree.call.voicemailgreeting.factories.VoicemailGreetingReducerFactory
import javax.inject.Inject
import com.galvidex.base.mvi.MVIViewModel

class VoicemailGreetingViewModel @Inject constructor(
    private val voicemailGreetingActionFactory: VoicemailGreetingActionFactory,
    private val voicemailGreetingReducerFactory: VoicemailGreetingReducerFactory,
    generalIntentTimberLogger: GeneralIntentTimberLogger<VoicemailGreetingIntent>
) : MVIViewModel<VoicemailGreetingViewState, Unit, VoicemailGreetingIntent>(
    intentLogger = generalIntentTimberLogger
) {

    /**
     * One instance is built per view model, so every createInitialState call returns this same object.
     */
    private val state: VoicemailGreetingViewState =
        VoicemailGreetingViewState(greetingDeletionState = GreetingDeletionState.NONE)

    override fun createInitialState(): VoicemailGreetingViewState {
        return state
    }

    override suspend fun handleIntent(intent: VoicemailGreetingIntent) {
        // A null reducer leaves the state unchanged. Otherwise the reducer's result is stored
        // before any action runs.
        voicemailGreetingReducerFactory.createReducer(intent = intent)?.run {
            reduce(currentState()).let { setState(it) }
        }

        // A null action means no side effect for this intent.
        voicemailGreetingActionFactory.createAction(intent = intent, viewModel = this)?.execute()
    }
}
