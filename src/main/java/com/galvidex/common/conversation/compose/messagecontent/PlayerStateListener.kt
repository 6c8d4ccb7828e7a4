/*
 * Adapts the composable's three mutable states to PlaybackController so a player can drive the UI.
 * getUrl supplies the message's audio URL, setProgress writes the position, and setState records
 * the state.
 */
package com.galvidex.common.conversation.compose.messagecontent

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

import app.chat.model.AudioMessageModel

import com.galvidex.textfree.call.util.PlaybackController

internal class PlayerStateListener(
    private val item: AudioMessageModel,
    private val playerState: MutableState<PlaybackController.PlaybackState>,
    private val playerProgress: MutableIntState,
    private val displayTime: MutableLongState
) : PlaybackController {

    override fun getUrl(): String = item.audioUrl

    override fun setProgress(maxProgress: Int, progress: Int) {
        // maxProgress is ignored. The same progress value feeds both the label and the wave; for
        // example, 4200 gives a label input of 4200 / 1000 = 4.
        displayTime.longValue = progress.toLong()
        playerProgress.intValue = progress
    }

    override fun setState(state: PlaybackController.PlaybackState?) {
        // A null state is ignored, and the current state is kept.
        if (state == null) return
        // Reset when playback stops so the next play starts from scratch.
        if (playerState.value == PlaybackController.PlaybackState.PLAYING &&
            state == PlaybackController.PlaybackState.STOPPED
        ) {
            // Only a PLAYING to STOPPED transition resets progress to 0 and the label to the full
            // duration; any other transition keeps them.
            playerProgress.intValue = 0
            displayTime.longValue = item.totalDuration.toLong()
        }
        playerState.value = state
    }
}
