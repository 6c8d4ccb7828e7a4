/*
 * Runs the content creation screen on the shared MVI base. For each intent, an action made by a
 * factory runs first, then a reducer made by a factory maps the current state to a new one. The
 * action factory is given this view model. The clipboard text is read from preferences when asked
 * for, not kept in the state.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel

import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.store.preferences.ClipboardPreferences
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.factories.ContentCreationActionFactory
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.factories.ContentCreationReducerFactory
import javax.inject.Inject

class ContentCreationViewModel
    @Inject
    constructor(
        intentTimberLogger: GeneralIntentTimberLogger<ContentCreationAction2>,
        private val actionFactory: ContentCreationActionFactory,
        val reducerFactory: ContentCreationReducerFactory,
        private val preferences: ClipboardPreferences,
    ) : MVIViewModel<ContentCreationViewState, ContentCreationAction, ContentCreationAction2>(intentTimberLogger) {
        override fun createInitialState(): ContentCreationViewState = ContentCreationViewState()

        // Read from preferences on every call.
        fun getClipboardText(): String? = preferences.copiedValue

        override suspend fun handleIntent(intent: ContentCreationAction2) {
            // This runs first, so any state change it makes is already in currentState when the
            // reducer reads it.
            actionFactory.createAction(intent, this)?.execute()
            // If there is no reducer, or the reducer returns null, the state stays as it is.
            reducerFactory.createReducer(intent)?.let { reducer ->
                reducer.reduce(currentState)?.also { state -> setState(state) }
            }
        }

        // Applies a mapper to the current state outside handleIntent and sets whatever it returns.
        suspend fun reduce(reducer: ViewStateMapper<ContentCreationViewState>) {
            setState(reducer.reduce(currentState))
        }
    }
