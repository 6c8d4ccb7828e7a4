/*
 * Handles each gallery preview intent in two steps: an action built for the intent is given this
 * view model and executed, then a reducer built for the same intent turns the current state into a
 * new state, which is set. A null action or reducer skips that step.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel

import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.factories.GalleryPreviewActionFactory
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.factories.GalleryPreviewReducerFactory
import javax.inject.Inject

internal class GalleryPreviewViewModel @Inject constructor(
    private val actionFactory: GalleryPreviewActionFactory,
    private val reducerFactory: GalleryPreviewReducerFactory,
    intentTimberLogger: GeneralIntentTimberLogger<GalleryPreviewIntent>
) : MVIViewModel<GalleryPreviewViewState, GalleryPreviewEvent, GalleryPreviewIntent>(intentTimberLogger) {

    override fun createInitialState(): GalleryPreviewViewState {
        return GalleryPreviewViewState()
    }

    override suspend fun handleIntent(intent: GalleryPreviewIntent) {
        // Runs first, so the reducer below reads currentState only after this action has finished.
        actionFactory.createAction(intent, this)?.execute()
        reducerFactory.createReducer(intent)?.reduce(
            currentState,
        )?.let { reduce ->
            setState(reduce)
        }
    }
}
