/*
 * Turns gallery preview intents into suspendable action tasks, building a new action for each
 * intent and handing it the view model plus whichever injected use case and utilities that action
 * needs. The work is split with GalleryPreviewReducerFactory: intents that only reshape view state
 * get no task here and are returned as null, while the reducer factory returns null for every
 * intent that gets an action here. The constructor dependencies are shared by all actions this
 * factory creates.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.gallerypreview.domain.usecases.GetMediaPreviews
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewViewModel
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.MediaPreviewSelectionUtils
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewIntent
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.actions.DeselectPreviewAction
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.actions.LoadMediaPreviewsAction
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.actions.RemoveSelectionByPathAction
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.actions.SelectPreviewAction
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.actions.ToggleInAppPreviewAction
import com.galvidex.utilities.media.MediaUtils

import javax.inject.Inject

/**
 * Factory for creating actions for gallery preview MVI architecture
 */
internal class GalleryPreviewActionFactory @Inject constructor(
    private val getMediaPreviews: GetMediaPreviews,
    private val mediaUtils: MediaUtils,
    private val mediaPreviewSelectionUtils: MediaPreviewSelectionUtils
) {

    /**
     * The when is used as an expression with no else branch, so any new GalleryPreviewIntent
     * subtype stops this from compiling until it gets a branch here. Each branch copies the
     * intent's payload into the action, for example RemovedAttachment passes both its
     * attachmentPath and attachmentPosition, together with mediaUtils, to
     * RemoveSelectionByPathAction.
     */
    fun createAction(intent: GalleryPreviewIntent, viewModel: GalleryPreviewViewModel): SuspendTask? =
        when (intent) {
            is GalleryPreviewIntent.LoadPreviews -> LoadMediaPreviewsAction(
                attachments = intent.attachments,
                viewModel = viewModel,
                getMediaPreviews = getMediaPreviews,
                mediaUtils = mediaUtils,
                mediaPreviewSelectionUtils = mediaPreviewSelectionUtils
            )

            is GalleryPreviewIntent.SelectMediaPreview -> SelectPreviewAction(
                preview = intent.preview,
                viewModel = viewModel,
                mediaPreviewSelectionUtils = mediaPreviewSelectionUtils
            )

            is GalleryPreviewIntent.UnselectMediaPreview -> DeselectPreviewAction(
                preview = intent.preview,
                viewModel = viewModel,
                mediaPreviewSelectionUtils = mediaPreviewSelectionUtils
            )

            is GalleryPreviewIntent.RemovedAttachment -> RemoveSelectionByPathAction(
                attachmentPath = intent.attachmentPath,
                attachmentPosition = intent.attachmentPosition,
                viewModel = viewModel,
                mediaUtils = mediaUtils,
                mediaPreviewSelectionUtils = mediaPreviewSelectionUtils
            )

            is GalleryPreviewIntent.UpdatePreviewSelectionState -> ToggleInAppPreviewAction(
                selectedInAppGalleryPreview = intent.selectedInAppGalleryPreview,
                viewModel = viewModel
            )

            // These intents are handled by reducers
            is GalleryPreviewIntent.UpdateMediaPreviews -> null
            // Dismiss is matched without is, so it is a single object rather than a class. Both it
            // and UpdateMediaPreviews yield no task and are the two intents
            // GalleryPreviewReducerFactory maps to reducers.
            GalleryPreviewIntent.Dismiss -> null
        }
}
