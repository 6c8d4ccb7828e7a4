package com.galvidex.textfree.call.conversation.mediaselection.viewmodel.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionIntent
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionViewState
import messaging.MediaSelectionUpdate
import javax.inject.Inject

/**
 * Factory for producing media selection reducers.
 */
class MediaSelectionReducerFactory @Inject constructor(
    private val attachMediaLimitPolicy: AttachMediaLimitPolicy
) {
    /**
     * Creates a reducer for a given media selection intent, or null if the intent has none.
     */
    fun createReducer(intent: MediaSelectionIntent): ViewStateMapper<MediaSelectionViewState>? =
        when (intent) {
            is MediaSelectionIntent.UpdatePreviews ->
                MediaSelectionUpdate(
                    updatedPreviews = intent.previews,
                    mediaSelectedCount = intent.selectedCount,
                    attachMediaLimitPolicy = attachMediaLimitPolicy
                )
            else -> null
        }
}
