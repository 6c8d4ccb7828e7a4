/*
 * Runs the media selection screen by handling each intent in two steps. First, the action factory
 * builds an optional task, given this view model, and runs it. Then the reducer factory builds an
 * optional mapper that turns the current state into the next one. With the shown factories,
 * UpdatePreviews is the only intent with a reducer and it has no action, while every other intent
 * only runs an action.
 */
package com.galvidex.textfree.call.conversation.mediaselection.viewmodel

import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.factories.MediaSelectionActionFactory
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.factories.MediaSelectionReducerFactory
import javax.inject.Inject

/**
 * View model which holds the state of media selection.
 */
class MediaSelectionViewModel @Inject constructor(
    intentTimberLogger: GeneralIntentTimberLogger<MediaSelectionIntent>,
    private val actionFactory: MediaSelectionActionFactory,
    private val reducerFactory: MediaSelectionReducerFactory
) : MVIViewModel<MediaSelectionViewState, MediaSelectionResult, MediaSelectionIntent>(
    intentTimberLogger
) {

    override fun createInitialState() = MediaSelectionViewState()

    override suspend fun handleIntent(intent: MediaSelectionIntent) {
        // Passing this lets the task act on the view model; intents without an action skip this
        // step.
        actionFactory.createAction(intent, this)?.execute()
        // The reducer reads currentState only after the action's execute() has returned.
        reducerFactory.createReducer(intent)?.reduce(currentState)?.let(::setState)
    }
}
