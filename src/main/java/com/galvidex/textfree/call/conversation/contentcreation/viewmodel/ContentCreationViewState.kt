/*
 * Holds the immutable UI state of the content-creation screen and derives extra display values
 * from the attachment list.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel

import app.compose.AttachedMedia
import app.compose.ContentCreationArguments
import app.resources.StringIds
import com.galvidex.base.util.StringMessage

data class ContentCreationViewState(
    val attachments: List<AttachedMedia> = listOf(),
    val arguments: ContentCreationArguments? = null,
    val isMediaLoading: Boolean = false,
    val isSoftKeyboardUp: Boolean = false,
) {
    val hasAttachments get() = attachments.isNotEmpty()
    /**
     * Recomputed on each read: an empty list picks the text-message hint, and one or more
     * attachments picks the media hint.
     */
    val inputHint: StringMessage
        get() = if (attachments.isEmpty()) {
            StringMessage(StringIds.text_message_hint)
        } else {
            StringMessage(StringIds.send_media_hint)
        }
}
