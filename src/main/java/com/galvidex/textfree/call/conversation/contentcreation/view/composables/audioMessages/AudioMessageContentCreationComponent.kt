/*
 * Draws the audio-message creation row from the view model's state flow and picks a layout by
 * audioMessageState. IDLE and any unlisted state draw nothing, and RECORDING shows the running
 * timestamp. RECORDING_FINISHED builds a PlaybackController adapter that turns player callbacks
 * into reducer actions sent through onIntent, and it also builds a duration label. State flows
 * from the view model through viewState into the views, and player events flow back through
 * onIntent to the view model.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view.composables.audioMessages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import audiomessage.AudioMessageState
import app.resources.StringIds
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewModel
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewState
import com.galvidex.textfree.call.util.AudioMessageController
import com.galvidex.textfree.call.util.PlaybackController
import com.galvidex.utilities.date.PingerDateUtils

@Composable
internal fun AudioMessageContentCreationComponent(
    viewModel: AudioMessageViewModel,
    pingerDateUtils: PingerDateUtils,
    audioMessageController: AudioMessageController
) {
    // collectAsState recomposes this function on every new viewState emission.
    val viewState by viewModel.viewState.collectAsState()
    AudioMessageView(viewState, audioMessageController, pingerDateUtils, viewModel::onIntent)
}

@Composable
private fun AudioMessageView(
    viewState: AudioMessageViewState,
    audioMessageController: AudioMessageController?,
    pingerDateUtils: PingerDateUtils?,
    onIntent: (AudioMessageAction) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when (viewState.audioMessageState) {
            AudioMessageState.IDLE -> {
            }

            AudioMessageState.RECORDING -> {
                AudioMessageRecordingView(viewState.timestamp)
            }

            AudioMessageState.RECORDING_FINISHED -> {
                // The label value is seeded from totalDuration only on first composition and
                // survives recomposition and configuration change. After that it changes only
                // through the callbacks below.
                val playerTotalDuration = rememberSaveable {
                    mutableLongStateOf(viewState.totalDuration)
                }
                // A new adapter is created on each recomposition, and it reads the viewState
                // captured by that composition. getUrl hands the player the recorded file path.
                val playbackController = object : PlaybackController {
                    override fun getUrl(): String? = viewState.audioRecordPath

                    override fun setState(state: PlaybackController.PlaybackState?) {
                        state?.let {
                            // A null state is ignored. Only a PLAYING to STOPPED change resets
                            // progress to 0 and puts the label back to the total duration. Every
                            // non-null state is then forwarded as UpdatePlayerState.
                            if (viewState.playerState == PlaybackController.PlaybackState.PLAYING && it == PlaybackController.PlaybackState.STOPPED) {
                                onIntent(AudioMessageAction.ReducerAction.UpdateProgressReducer(0))
                                playerTotalDuration.longValue = viewState.totalDuration
                            }
                            onIntent(AudioMessageAction.ReducerAction.UpdatePlayerState(it))
                        }
                    }

                    // Progress is sent both to the view model and to the label, so during playback
                    // the label shows the current position rather than the total.
                    override fun setProgress(duration: Int, progress: Int) {
                        onIntent(AudioMessageAction.ReducerAction.UpdateProgressReducer(progress.toLong()))
                        playerTotalDuration.longValue = progress.toLong()
                    }
                }

                // The value is treated as milliseconds and divided with integers, so 65400 becomes
                // 65 seconds and the fraction is dropped. Without pingerDateUtils, the label falls
                // back to the raw number as text.
                val displayDuration = pingerDateUtils?.formatDuration(
                    intervalInSeconds = (playerTotalDuration.longValue / 1000),
                    durationFormat = StringIds.duration_format_minutes
                ) ?: playerTotalDuration.longValue.toString()

                AudioMessageRecordingFinishedView(
                    viewState,
                    displayDuration,
                    onIntent,
                    playbackController,
                    audioMessageController
                )
            }

            else -> {}
        }
    }
}
