/*
 * Immutable state for recording and playing an audio message, defaulting to idle, stopped, no
 * file, sending enabled.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel

import audiomessage.AudioMessageState
import com.galvidex.textfree.call.util.PlaybackController

data class AudioMessageViewState(
    val audioRecordPath: String? = null,
    val audioMessageState: AudioMessageState = AudioMessageState.IDLE,
    val playerState: PlaybackController.PlaybackState = PlaybackController.PlaybackState.STOPPED,
    val totalDuration: Long = -1,
    val progress: Long = 0,
    val timestamp: String = "0:00",
    val isSendEnabled: Boolean = true,
)
