/*
 * Renders one audio message as a row with a play/pause control, a soundwave tied to playback
 * progress, an elapsed-time label and a long-press dropdown of item options. Three saveable states
 * (playback state, progress and displayed time) are created here and wrapped in a
 * PlayerStateListener. That listener is passed to the play/pause view as its playerControl, and
 * its setProgress and setState calls write those states, so the children recompose as playback
 * moves. Menu choices go to the caller, and choosing DeleteMedia while playing also calls
 * resumeAudio on the controller.
 */
package com.galvidex.common.conversation.compose.messagecontent

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvidex.base.ui.composables.DropdownSelector
import com.galvidex.base.ui.theme.Theme
import com.galvidex.textfree.call.conversation.contentcreation.view.composables.audioMessages.AudioMessageProgressTimestampView
import com.galvidex.textfree.call.conversation.contentcreation.view.composables.audioMessages.AudioMessagePlayPauseView
import com.galvidex.textfree.call.conversation.contentcreation.view.composables.audioMessages.AudioMessageSoundWaveView
import com.galvidex.textfree.call.conversation.view.ConversationItemMenuFactory
import com.galvidex.textfree.call.util.AudioMessageController
import com.galvidex.textfree.call.util.PlaybackController

import app.chat.model.AudioMessageModel
import app.broadcast.MessageDirection

/**
 * Compose implementation of audio message content.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun AudioMessageContent(
    item: AudioMessageModel,
    controller: AudioMessageController?,
    timeFormatter: (Long) -> String,
    onPlayAudioClicked: () -> Unit,
    onItemMenuOptionSelected: (ConversationItemMenuFactory.ItemMenuOption) -> Unit,
    audioMenuOptions: List<ConversationItemMenuFactory.ItemMenuOption> = emptyList()
) {
    // rememberSaveable keeps the state across configuration changes; a fresh message starts
    // STOPPED with progress 0.
    val playerState = rememberSaveable { mutableStateOf(PlaybackController.PlaybackState.STOPPED) }
    val playerProgress = rememberSaveable { mutableIntStateOf(0) }
    // Starts at the total duration so the label shows the full length before playback; setProgress
    // later overwrites it with the current position.
    val displayTime = rememberSaveable { mutableLongStateOf(item.totalDuration.toLong()) }
    // The listener is built once and remembered, so it keeps the same three state objects across
    // recompositions.
    val playerListener by remember {
        derivedStateOf { PlayerStateListener(item, playerState, playerProgress, displayTime) }
    }
    // Plain remember, so an open menu is not restored after a configuration change.
    val expandedMenu = remember { mutableStateOf(false) }

    // The in/out bubbles use different colors.
    val sliderBackgroundColor = if (item.direction == MessageDirection.OUT) {
        // The outgoing color is used for the play control, the active wave and the timestamp;
        // incoming messages use the text color instead.
        Theme.colors.onPrimary
    } else {
        Theme.colors.textPrimary
    }

    // A long click opens the menu, and the empty onClick means a tap on the row itself does
    // nothing.
    Row(
        modifier = Modifier
            .testTag("AudioContent")
            .combinedClickable(
                onLongClick = { expandedMenu.value = true },
                onClick = {}
            )
    ) {
        // Play/pause button + seek bar.
        AudioMessagePlayPauseView(
            playerState = playerState.value,
            playerControl = playerListener,
            playerProgress = playerProgress.intValue,
            color = sliderBackgroundColor,
            modifier = Modifier
                .size(48.dp)
                .padding(12.dp),
            playbackController = controller,
            onPlayAudioClicked = onPlayAudioClicked
        )
        // Soundwave visualization that follows the playback progress.
        AudioMessageSoundWaveView(
            modifier = Modifier
                .height(18.dp)
                .weight(1f)
                .align(Alignment.CenterVertically),
            playerState = playerState.value,
            colorAudioWaveInactive = if (item.direction == MessageDirection.OUT) {
                // Inactive wave colors follow the same direction split, so the unplayed part
                // stands out from the played part.
                Theme.colors.primaryVariant
            } else {
                Theme.colors.textSecondary
            },
            colorAudioWaveActive = sliderBackgroundColor,
            totalDuration = item.totalDuration,
            playerProgress = playerProgress.intValue
        )
        // Elapsed time label that ticks while the audio plays.
        AudioMessageProgressTimestampView(
            color = sliderBackgroundColor,
            timestamp = timeFormatter(displayTime.longValue / 1000),
            modifier = Modifier.padding(horizontal = 10.dp),
            fontSize = 14.sp,
        )
        // Contextual menu with the item options, opened by a long click on the message.
        Box {
            // displayFormatter resolves each option's string resource, and a null option shows as
            // blank.
            DropdownSelector(
                options = audioMenuOptions,
                displayFormatter = { option ->
                    option?.let { LocalContext.current.getString(it.stringResId) } ?: ""
                },
                expanded = expandedMenu.value,
                onSelection = { option ->
                    if (option != null) {
                        // The caller handles the option first, and only then is the playback check
                        // made.
                        onItemMenuOptionSelected(option)
                        // resumeAudio is called only for DeleteMedia while this message is
                        // PLAYING; with a null controller nothing is called, and every selection,
                        // including null, closes the menu.
                        if (option is ConversationItemMenuFactory.ItemMenuOption.DeleteMedia &&
                            playerState.value == PlaybackController.PlaybackState.PLAYING
                        ) {
                            controller?.resumeAudio()
                        }
                    }
                    expandedMenu.value = false
                }
            )
        }
    }
}
