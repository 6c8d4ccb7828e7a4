/*
 * Singleton failures GetAttachmentPath returns for an empty path, an unreadable video, or an
 * over-long video.
 */
package com.galvidex.textfree.call.conversation.contentcreation.domain.usecases

sealed class AttachmentPathException : Throwable() {

    object EmptyPathException : AttachmentPathException()

    object InvalidPathException : AttachmentPathException()

    object OversizedPathException : AttachmentPathException()
}
