package com.galvidex.textfree.call.conversation.contentcreation.viewmodel

import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.factories.AudioMessageActionFactory
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.factories.AudioMessageReducerFactory
import com.galvidex.base.mvi.MVIViewModel as BaseViewModel
import javax.inject.Inject

class AudioMessageViewModel @Inject constructor(
    private val reducerFactory: AudioMessageReducerFactory,
    private val actionFactory: AudioMessageActionFactory,
    intentLogger: GeneralIntentTimberLogger<AudioMessageAction>,
) : BaseViewModel<AudioMessageViewState, AudioMessageEffect, AudioMessageAction>(intentLogger) {

    override fun createInitialState(): AudioMessageViewState = AudioMessageViewState()

    /**
     * The action runs before the reducer, so the reducer reads currentState after it. A null
     * action or reducer skips that step, and a null reduced state leaves the state unchanged.
     */
    override suspend fun handleIntent(intent: AudioMessageAction) {
        actionFactory.createAction(intent, this)?.execute()
        reducerFactory.createReducer(intent)?.let { reducer ->
            reducer.reduce(currentState)?.also { state -> setState(state) }
        }
    }
}
