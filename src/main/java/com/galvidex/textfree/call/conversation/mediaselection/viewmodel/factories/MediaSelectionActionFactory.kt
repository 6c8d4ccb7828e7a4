package com.galvidex.textfree.call.conversation.mediaselection.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.MediaPreviewSelectionUtils
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionIntent
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.MediaSelectionViewModel
import com.galvidex.utilities.media.MediaUtils
import app.mediaselection.intents.LoadSelectedMediaIntent
import app.mediaselection.intents.MediaSelectionInitIntent
import app.mediaselection.intents.NextPreviewSelectionIntent
import app.mediaselection.intents.PreviousPreviewSelectionIntent
import javax.inject.Inject

/**
 * Factory for creating media selection actions.
 */
class MediaSelectionActionFactory @Inject constructor(
    private val mediaPreviewSelectionUtils: MediaPreviewSelectionUtils,
    private val mediaUtils: MediaUtils
) {

    /**
     * Creates an action for a given media selection intent, or null if the intent has none.
     */
    fun createAction(
        intent: MediaSelectionIntent,
        viewModel: MediaSelectionViewModel
    ): SuspendTask? =
        when (intent) {
            is MediaSelectionIntent.SelectPreview ->
                NextPreviewSelectionIntent(
                    preview = intent.preview,
                    viewModel = viewModel,
                    mediaPreviewSelectionUtils = mediaPreviewSelectionUtils
                )
            is MediaSelectionIntent.UnselectPreview ->
                PreviousPreviewSelectionIntent(
                    preview = intent.preview,
                    viewModel = viewModel,
                    mediaPreviewSelectionUtils = mediaPreviewSelectionUtils
                )
            is MediaSelectionIntent.Load ->
                MediaSelectionInitIntent(
                    selectedPaths = intent.selectedPaths,
                    viewModel = viewModel,
                    mediaUtils = mediaUtils
                )
            is MediaSelectionIntent.Initialize ->
                LoadSelectedMediaIntent(
                    viewModel = viewModel
                )
            is MediaSelectionIntent.UpdatePreviews -> null
        }
}
