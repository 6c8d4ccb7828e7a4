/*
 * Maps gallery preview intents to view-state reducers, as the counterpart of
 * GalleryPreviewActionFactory: only UpdateMediaPreviews and Dismiss produce a reducer, and every
 * intent turned into an action there returns null here.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewIntent
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.GalleryPreviewViewState

import javax.inject.Inject

import app.gallerypreview.GalleryPreviewLimitReducer
import app.gallerypreview.GalleryPreviewSelectionReducer

/**
 * Factory for creating reducers for gallery preview MVI architecture
 */
internal class GalleryPreviewReducerFactory @Inject constructor(
    private val attachMediaLimitPolicy: AttachMediaLimitPolicy
) {

    /**
     * UpdateMediaPreviews builds a limit reducer from the new previews, the selected media count
     * and the injected attach limit policy, while Dismiss gets a fresh argument-free selection
     * reducer. With no else branch, each new intent subtype needs a branch.
     */
    fun createReducer(intent: GalleryPreviewIntent): ViewStateMapper<GalleryPreviewViewState>? = when (intent) {
        is GalleryPreviewIntent.UpdateMediaPreviews -> GalleryPreviewLimitReducer(
            inAppGalleryPreviews = intent.previews,
            selectedMediaCount = intent.selectedMediaCount,
            attachMediaLimitPolicy = attachMediaLimitPolicy
        )

        is GalleryPreviewIntent.Dismiss -> GalleryPreviewSelectionReducer()

        // These intents are handled by actions
        is GalleryPreviewIntent.LoadPreviews -> null
        is GalleryPreviewIntent.SelectMediaPreview -> null
        is GalleryPreviewIntent.UnselectMediaPreview -> null
        is GalleryPreviewIntent.RemovedAttachment -> null
        is GalleryPreviewIntent.UpdatePreviewSelectionState -> null
    }
}
