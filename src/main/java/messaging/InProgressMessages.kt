package messaging

import app.conversation2.MessageState

/**
 * Tells which message states mean a send, compression, upload or download is still running.
 * Error and retry states are not in progress.
 */
object InProgressMessages {

    private val inProgressStates = setOf(
        MessageState.SENDING,
        MessageState.VIDEO_SENDING,
        MessageState.HD_IN_PROGRESS,
        MessageState.LOW_IN_PROGRESS,
        MessageState.UPLOADING_VIDEO,
        MessageState.DOWNLOADING_MEDIA,
    )

    fun isInProgress(messageState: MessageState): Boolean = messageState in inProgressStates
}
