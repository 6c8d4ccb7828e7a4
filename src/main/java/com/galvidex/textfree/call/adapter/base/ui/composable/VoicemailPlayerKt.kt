/*
 * Renders one voicemail playback row: a play, pause or download-progress control picked by
 * playState, a 0–100 seek slider, a formatted time label and a speaker toggle. Each playback
 * command goes to the optional VoicemailController and does nothing when it is null. Play, pause
 * and seek are also reported through onIntent as PlaybackEvents. The caller owns sliderPosition,
 * displayTime and playState. The only local state is whether playback was running when a drag
 * began and the last dragged value, which onValueChange writes and onValueChangeFinished reads.
 */
package com.galvidex.textfree.call.adapter.base.ui.composable

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.galvidex.base.ui.composables.ToggledIcon
import com.galvidex.base.ui.theme.Theme
import com.galvidex.textfree.call.util.VoicemailController
import com.galvidex.textfree.call.util.PlaybackController
import com.galvidex.textfree.call.voicemail.PlaybackMode
import com.galvidex.textfree.call.util.PlaybackController.PlaybackState
import app.chat.items.VoicemailMediaData
import app.resources.Drawables
import app.resources.StringIds

/**
 * Size of the icon or spinner itself; ControlPadding below is the square box and touch area around
 * it.
 */
private val ControlSize = 24.dp

private val ControlPadding = 48.dp

/**
 * Voicemail audio player.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VoicemailPlayer(modifier: Modifier = Modifier,
                    data: VoicemailMediaData,
                    totalDurationSeconds: Long,
                    timeFormatter: (Long) -> String,
                    displayTime: Long,
                    playState: PlaybackState,
                    playbackMode: PlaybackMode?,
                    sliderPosition: Float,
                    controller: VoicemailController? = null,
                    playerControl: PlaybackController? = null,
                    onLongClick: () -> Unit = {},
                    onIntent: (PlaybackEvent) -> Unit
) {
    // remember has no key, so seekPosition takes sliderPosition only on first composition; later
    // changes to sliderPosition do not reset it until a drag writes a new value.
    var wasPlayingWhenSeekStarted by remember { mutableStateOf(false) }
    var seekPosition by remember { mutableStateOf(sliderPosition) }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier.size(ControlPadding),
            contentAlignment = Alignment.Center
        ) {
            // Any state not matched below draws nothing, leaving the box empty.
            when (playState) {
                PlaybackState.DOWNLOADING -> CircularProgressIndicator(
                    modifier = Modifier.size(ControlSize),
                    color = Theme.colors.accent
                )

                PlaybackState.PLAYING -> Icon(
                    painter = painterResource(Drawables.ic_pause),
                    contentDescription = stringResource(StringIds.content_voicemail_pause),
                    modifier = Modifier.size(ControlSize).clickable(onClick = {
                        controller?.stopPlayback()
                        onIntent(PlaybackEvent.Pause(data))
                    }).testTag("Voicemail_PlayPause"),
                    tint = Theme.colors.icon
                )

                // Because the slider runs 0–100, totalDurationSeconds * 10 * sliderPosition equals
                // milliseconds: a 30 s message at 50 gives 30 * 10 * 50 = 15000. A position of 99
                // or more starts from 0 instead.
                PlaybackState.PAUSED, PlaybackState.STOPPED -> Icon(
                    painter = painterResource(Drawables.ic_play),
                    contentDescription = stringResource(StringIds.content_voicemail_play),
                    modifier = Modifier.size(ControlSize).clickable(onClick = {
                        controller?.startPlayback(
                            playerControl,
                            if (sliderPosition >= 99f) 0
                            else
                                (totalDurationSeconds * 10 * sliderPosition).toInt()
                        )
                        onIntent(PlaybackEvent.Play(data))
                    }).testTag("Voicemail_PlayPause"),
                    tint = Theme.colors.icon
                )

                else -> Unit
            }
        }
        // Only the Seek event is sent per change; the controller is told the new offset once, when
        // the drag finishes, using the same seconds-times-10 scaling as the play button.
        Slider(
            value = sliderPosition,
            onValueChange = {
                if (playState == PlaybackState.PLAYING) {
                    // Set on any change seen while PLAYING, and it stays set until the drag
                    // finishes, even if playState changes mid-drag.
                    wasPlayingWhenSeekStarted = true
                    controller?.stopPlayback()
                }
                onIntent(PlaybackEvent.Seek(data, it))
                seekPosition = it
            },
            modifier = Modifier.weight(1f),
            valueRange = 0f..100f,
            onValueChangeFinished = {
                controller?.seekTo((totalDurationSeconds * 10 * seekPosition).toInt())
                if (wasPlayingWhenSeekStarted) {
                    // Runs only for drags that began during playback. Clearing the flag keeps a
                    // later drag, started while paused, from repeating this call.
                    controller?.pausePlayback()
                    wasPlayingWhenSeekStarted = false
                }
            },
            colors = SliderDefaults.colors(
                thumbColor = Theme.colors.accent,
                activeTrackColor = Theme.colors.accent,
                inactiveTrackColor = Theme.colors.disabled
            )
        )
        // onClick is empty, so taps do nothing and only a long press reaches onLongClick.
        Text(
            text = timeFormatter(displayTime),
            modifier = Modifier.padding(start = 10.dp).combinedClickable(
                onLongClick = onLongClick,
                onClick = {}
            ).testTag("Voicemail_Duration"),
            color = Theme.colors.textSecondary)
        // A null playbackMode shows the off icon. A click goes only to the controller; no
        // PlaybackEvent is sent, so the shown state changes only when the caller passes a new
        // playbackMode.
        ToggledIcon(
            toggledOn = playbackMode == PlaybackMode.SPEAKER,
            onIcon = Drawables.ic_speaker_on,
            offIcon = Drawables.ic_speaker_off,
            contentDescription = stringResource(StringIds.content_voicemail_speaker),
            clickableSize = ControlPadding,
            iconSize = ControlSize
        ) { controller?.toggleAudioOutput() }
    }
}
