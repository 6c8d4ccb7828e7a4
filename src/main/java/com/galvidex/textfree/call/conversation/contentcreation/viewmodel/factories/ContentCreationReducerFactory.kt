/*
 * Picks the view-state reducer for a content-creation intent. Seven intents get a reducer built
 * from their own payload, and the other fifteen return null, so this factory gives them no state
 * change.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction2
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewState
import contentcreation.AddAttachmentsReducer
import contentcreation.ClearAttachmentsReducer
import contentcreation.RemoveAttachmentReducer
import contentcreation.SetArgsReducer
import contentcreation.SetAttachmentsReducer
import contentcreation.SetMediaLoadingReducer
import contentcreation.SetSoftKeyboardUpReducer
import javax.inject.Inject

/**
 * Has no dependencies and keeps no state, so one instance can serve any number of calls; each call
 * returns a new reducer.
 */
class ContentCreationReducerFactory @Inject constructor() {
    /**
     * With no else branch, the when must list every ContentCreationAction2 subtype, so a new
     * subtype fails to compile until it is placed in a branch. ClearAttachments maps to null,
     * while ClearAttachmentsReducer is built for NavigateBack, so clearing through that reducer
     * happens only on navigating back.
     */
    fun createReducer(intent: ContentCreationAction2): ViewStateMapper<ContentCreationViewState>? = when (intent) {
        is ContentCreationAction2.InitView -> SetArgsReducer(intent.args)
        is ContentCreationAction2.NavigateBack -> ClearAttachmentsReducer()
        is ContentCreationAction2.UpdateMediaLoadingState -> SetMediaLoadingReducer(intent.isMediaLoading)
        is ContentCreationAction2.AddAttachments -> AddAttachmentsReducer(intent.attachments)
        is ContentCreationAction2.RemoveAttachment -> RemoveAttachmentReducer(intent.mediaPath)
        is ContentCreationAction2.UpdateAttachments -> SetAttachmentsReducer(intent.attachments)
        is ContentCreationAction2.UpdateSoftKeyboardState -> SetSoftKeyboardUpReducer(intent.isSoftKeyboardUp)
        is ContentCreationAction2.AttachFromNativeGallery,
        is ContentCreationAction2.MediaCaptured,
        is ContentCreationAction2.Dismiss,
        is ContentCreationAction2.AttachFromKeyboard,
        is ContentCreationAction2.PasteText,
        is ContentCreationAction2.AttachAllDrafts,
        is ContentCreationAction2.SaveDraft,
        is ContentCreationAction2.SendMessage,
        is ContentCreationAction2.AttachPdf,
        is ContentCreationAction2.ClearAttachments,
        is ContentCreationAction2.UpdateHardKeyboardFocus,
        is ContentCreationAction2.PastePicture,
        is ContentCreationAction2.AttachFromGalleryPreview,
        is ContentCreationAction2.CaptureMedia,
        is ContentCreationAction2.ClearDraft -> null
    }
}
