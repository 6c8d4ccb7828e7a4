package com.galvidex.textfree.call.conversation.data.pagingsources

import app.attachment.AttachmentType

/**
 * Types to include for conversation media viewer paging.
 */
object ConversationMediaTypes {
    /**
     * Only these attachment types are passed to the media query.
     */
    val types: List<AttachmentType> = listOf(
        AttachmentType.ImageAttachmentType,
        AttachmentType.GifAttachmentType,
        AttachmentType.VideoAttachmentType
    )
}
