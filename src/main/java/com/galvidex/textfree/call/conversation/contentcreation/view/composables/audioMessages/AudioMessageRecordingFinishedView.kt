/*
 * Lays out the bar shown once an audio recording has finished: a rounded pill holding a cancel
 * icon, the timestamp, a waveform and an optional play/pause control, followed by a send icon
 * outside the pill. Every displayed value is read from AudioMessageViewState. The two user actions
 * leave through onIntent as CloseAudioRecording or SendMessage, each carrying the optional
 * AudioMessageController so the receiver can deal with playback. The PlaybackController is used
 * here only to decide whether the play/pause view appears and to feed it.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view.composables.audioMessages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import com.galvidex.base.ui.theme.Theme
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewState
import com.galvidex.textfree.call.util.AudioMessageController
import com.galvidex.textfree.call.util.PlaybackController
import icons.R as IconsR

@Composable
fun AudioMessageRecordingFinishedView(
    viewState: AudioMessageViewState,
    timestamp: String,
    onIntent: (AudioMessageAction) -> Unit,
    playerControl: PlaybackController? = null,
    playbackController: AudioMessageController? = null
) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // weight(1f) gives the pill all the width left after the fixed 40dp send icon.
        Row(
            modifier = Modifier
                .height(40.dp)
                .weight(1f)
                .clip(RoundedCornerShape(24.dp))
                .background(Theme.colors.primary),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Padding comes before clickable, so the tappable area is the inner 28dp square rather
            // than the full 40dp.
            Icon(
                painter = painterResource(id = IconsR.drawable.ic_clear),
                contentDescription = null,
                modifier = Modifier
                    .testTag("ic_cancel_audio_message")
                    .size(40.dp)
                    .padding(6.dp)
                    .clickable { onIntent(AudioMessageAction.UserEvent.CloseAudioRecording(playbackController)) },
                tint = Theme.colors.onPrimary,
            )

            AudioMessageProgressTimestampView(color = Theme.colors.onPrimary, timestamp = timestamp, fontSize = 16.sp)

            // This weight(1f) is measured within the pill, so the waveform stretches over whatever
            // width the icons and timestamp leave.
            Box(
                modifier = Modifier
                    .height(18.dp)
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .padding(start = 10.dp, end = 4.dp)
            ) {
                // Duration and progress are converted with toInt, dropping any fractional part
                // before the waveform compares them.
                AudioMessageSoundWaveView(playerState = viewState.playerState, colorAudioWaveInactive = Theme.colors.secondaryVariant, colorAudioWaveActive = Theme.colors.onPrimary, totalDuration = viewState.totalDuration.toInt(), playerProgress = viewState.progress.toInt())
            }

            // Without a PlaybackController no play/pause button is drawn, and the waveform widens
            // into its space.
            if (playerControl != null) {
                AudioMessagePlayPauseView(
                    viewState.playerState,
                    playerControl,
                    viewState.progress.toInt(),
                    Theme.colors.onPrimary,
                    Modifier
                        .size(40.dp)
                        .padding(6.dp),
                    playbackController
                )
            }
        }

        // Here clickable precedes padding, so the whole 40dp box is tappable while the padding
        // only shrinks the drawn icon. When isSendEnabled is false, taps are ignored and the icon
        // takes the disabled colour.
        Icon(
            painter = painterResource(id = R.drawable.ic_send),
            contentDescription = stringResource(id = R.string.logs_btn_send),
            modifier = Modifier
                .testTag("ic_send_message")
                .size(40.dp)
                .align(Alignment.CenterVertically)
                .clickable(enabled = viewState.isSendEnabled) { onIntent(AudioMessageAction.UserEvent.SendMessage(playbackController)) }
                .padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
            tint = if (viewState.isSendEnabled) Theme.colors.primary else Theme.colors.disabled
        )
    }
}
