/*
 * Extension property that is true for exactly five MessageState values covering HD or low-quality
 * progress, video upload and sending, and media download, and false for any other state.
 */
package messaging2

import app.conversation2.MessageState

val MessageState.isInProgress: Boolean
    get() = when (this) {
        MessageState.HD_IN_PROGRESS,
        MessageState.LOW_IN_PROGRESS,
        MessageState.UPLOADING_VIDEO,
        MessageState.VIDEO_SENDING,
        MessageState.DOWNLOADING_MEDIA -> true
        else -> false
    }
