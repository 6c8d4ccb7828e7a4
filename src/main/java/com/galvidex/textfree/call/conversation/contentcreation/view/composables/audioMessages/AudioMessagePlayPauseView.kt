/*
 * Shows a play or pause icon chosen by playerState and toggles playback on tap. When the state is
 * PLAYING, it shows the pause icon and a tap stops the audio. In any other state it shows the play
 * icon, and a tap asks the AudioMessageController to play using playerControl for callbacks, then
 * invokes onPlayAudioClicked. With no controller, a tap does nothing.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view.composables.audioMessages

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.resources.Drawables
import app.resources.StringIds
import com.galvidex.textfree.call.util.AudioMessageController
import com.galvidex.textfree.call.util.PlaybackController

@Composable
internal fun AudioMessagePlayPauseView(
    playerState: PlaybackController.PlaybackState,
    playerControl: PlaybackController,
    playerProgress: Int,
    color: Color,
    modifier: Modifier = Modifier,
    playbackController: AudioMessageController? = null,
    onPlayAudioClicked: (() -> Unit)? = null
) {
    // Each branch assigns this value exactly once, which lets it stay a val.
    val iconDesc: String
    val iconDrawable =
        if (playerState == PlaybackController.PlaybackState.PLAYING){
            iconDesc = stringResource(StringIds.audio_message_pause)
            Drawables.ic_pause
        } else {
            iconDesc = stringResource(StringIds.audio_message_play)
            Drawables.ic_play
        }
    val painter = painterResource(iconDrawable)
    Image(
        painter = painter,
        contentDescription = iconDesc,
        modifier = modifier
            .testTag("ic_play_pause_audio")
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) {
                if (playerState == PlaybackController.PlaybackState.PLAYING) {
                    playbackController?.stopAudio()
                } else {
                    // onPlayAudioClicked fires only when a controller exists, and only after
                    // playAudio returns. The current playerProgress is passed as tapLogId.
                    playbackController?.let {
                        it.playAudio(
                            playbackController = playerControl,
                            tapLogId = playerProgress
                        )
                        onPlayAudioClicked?.invoke()
                    }
                }
            },
        colorFilter = ColorFilter.tint(color),
    )
}
