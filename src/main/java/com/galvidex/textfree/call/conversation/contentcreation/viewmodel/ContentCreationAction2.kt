/*
 * Models every input a content-creation screen can send to its view model as one closed set of
 * types. Events without a payload are singleton objects, while events carrying data are data
 * classes, so two actions with equal fields compare equal. Several actions carry nullable fields,
 * so whoever handles them must cope with a missing path, URI, text or draft type.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel

import android.net.Uri
import app.compose.AttachedMedia
import app.compose.ComposeState
import app.compose.ContentCreationArguments
import app.conversation2.MessageType2
import com.galvidex.textfree.call.messages.sender.base.MessageSenderFactory

/**
 * Because the class is sealed, its subclasses are fixed at compile time, so a `when` over an
 * action with no else branch is checked for exhaustiveness.
 */
sealed class ContentCreationAction2 {
    data class InitView(val args: ContentCreationArguments, val shouldDisplayDraft: Boolean) : ContentCreationAction2()
    object Dismiss : ContentCreationAction2()
    data class RemoveAttachment(val mediaPath: String?) : ContentCreationAction2()
    data class MediaCaptured(val capturePath: String, val isVideo: Boolean) : ContentCreationAction2()

    data class AttachFromKeyboard(val uri: Uri?) : ContentCreationAction2()
    data class AttachFromGalleryPreview(val mediaPath: String?) : ContentCreationAction2()
    data class PasteText(val textFromClipboard: String) : ContentCreationAction2()
    data class AttachFromNativeGallery(val selectedMediaUris: List<Uri>) : ContentCreationAction2()

    data class AddAttachments(val attachments: List<AttachedMedia>) : ContentCreationAction2()
    data class UpdateAttachments(val attachments: List<AttachedMedia>) :
        ContentCreationAction2()

    data class AttachAllDrafts(val allDraftPaths: String) : ContentCreationAction2()
    data class AttachPdf(val uris: List<Uri>) : ContentCreationAction2()
    object ClearAttachments : ContentCreationAction2()
    object ClearDraft : ContentCreationAction2()
    object PastePicture : ContentCreationAction2()

    data class UpdateMediaLoadingState(val isMediaLoading: Boolean) :
        ContentCreationAction2()

    /**
     * Text and audio path are both nullable, so a send can carry either one, both or neither,
     * alongside the sender type.
     */
    data class SendMessage(
        val type: MessageSenderFactory.SenderType,
        val messageText: String?,
        val audioRecordPath: String?,
    ) : ContentCreationAction2()

    data class CaptureMedia(val type: ComposeState) : ContentCreationAction2()
    object NavigateBack : ContentCreationAction2()
    data class SaveDraft(
        val threadID: Long,
        val messageText: String,
        val draftType: MessageType2?
    ) : ContentCreationAction2()

    data class UpdateHardKeyboardFocus(
        val messageText: String,
        val selectionEnd: Int,
        val messageTextHasFocus: Boolean
    ) : ContentCreationAction2()


    /**
     * Carries the same text, selection and focus fields as UpdateHardKeyboardFocus, plus whether
     * the soft keyboard is showing.
     */
    data class UpdateSoftKeyboardState(
        val isSoftKeyboardUp: Boolean,
        val messageText: String,
        val selectionEnd: Int,
        val messageTextHasFocus: Boolean
    ) : ContentCreationAction2()
}
