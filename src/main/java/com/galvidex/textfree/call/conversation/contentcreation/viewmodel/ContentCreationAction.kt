/*
 * Defines a closed set of action types, each carrying its own payload as immutable properties;
 * code that receives one branches on its subtype and reads those fields.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel

import app.compose.ComposeState
import app.compose.OutgoingMessage
import app.conversation2.MessageType2
import com.galvidex.base.util.StringMessage

/**
 * Being sealed, every subtype is declared in this file, so a when over it can be exhaustive
 * without an else branch, and adding a subtype forces each such when to handle it.
 */
sealed class ContentCreationAction {

    data class ShowError(
        val title: StringMessage,
        val errorMessage: StringMessage,
    ) : ContentCreationAction()

    data class SendMessage(val messageSendInfo: OutgoingMessage) : ContentCreationAction()

    data class ShowMediaSelectionScreen(val selectedMediaPaths: List<String>) :
        ContentCreationAction()

    /**
     * These carry no payload, so each is a single shared instance.
     */
    object ShowNoMedia : ContentCreationAction()
    object ShowDismissed : ContentCreationAction()

    data class LaunchCameraCapture(val capturePath: String, val captureType: ComposeState) :
        ContentCreationAction()

    data class SetMessage(val message: String, val type: MessageType2?) :
        ContentCreationAction()

    data class SetThreadId(val threadId: Long) : ContentCreationAction()

    data class SetMessageTextSelection(val index: Int) :
        ContentCreationAction()

    data class PasteTextMessage(val text: String): ContentCreationAction()

    data class ShowMediaCannotBeAttachedMessage (val messageId: Int): ContentCreationAction()

    data class ShowCannotSendMediaToShortCode (val messageId: Int): ContentCreationAction()

    data class ShowVideoDurationExceededMessage (val messageId: Int): ContentCreationAction()

    /**
     * The callback takes part in data-class equality, and lambdas compare by reference, so two
     * requests with different lambda instances are never equal.
     */
    data class RequestStoragePermission(val onPermissionGranted: () -> Unit) : ContentCreationAction()
}
