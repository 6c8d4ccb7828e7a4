/*
 * Draws one voicemail entry as a rounded, bordered card with a timestamp beside it. The card has
 * an audio section, shown only when audio data exists, and an optional transcription block cut off
 * after six lines. The audio section starts collapsed unless loadExpanded is set, and it turns
 * into the full player on the first tap. Playback progress comes back from the voicemail
 * controller through an anonymous PlaybackController, which writes remembered countdown, slider
 * and status state. User actions leave through onIntent as PlaybackState values, and a long press
 * on either section opens a dropdown whose choice goes to onItemMenuOptionSelected.
 */
package com.galvidex.textfree.call.adapter.base.ui.composable

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvidex.base.ui.composables.DropdownSelector
import com.galvidex.base.ui.theme.Theme
import com.galvidex.common.conversation.compose.Timestamp
import com.galvidex.textfree.call.conversation.view.ConversationItemMenuFactory
import com.galvidex.textfree.call.util.PlaybackController
import com.galvidex.textfree.call.util.VoicemailController

import playback.PlaybackState
import app.chat.items.VoicemailEventItemModel
import app.resources.StringIds

/**
 * Fixed width for the expanded player; animateContentSize grows the row from the collapsed pill to
 * this size.
 */
private val PlayerMaxWidth = 325.dp

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VoicemailEventItem(
    voicemailItem: VoicemailEventItemModel,
    showTimestamps: Boolean,
    timeFormatter: (Long) -> String,
    loadExpanded: Boolean = false,
    voicemailController: VoicemailController? = null,
    getPlayerMenuOptions: (VoicemailEventItemModel) -> List<ConversationItemMenuFactory.ItemMenuOption>,
    getTranscriptionMenuOptions: (VoicemailEventItemModel, String?) -> List<ConversationItemMenuFactory.ItemMenuOption>,
    onItemMenuOptionSelected: ((ConversationItemMenuFactory.ItemMenuOption) -> Unit)? = null,
    onIntent: (PlaybackState) -> Unit
) {
    // loadExpanded is read only on first composition, and the code here only ever sets this to
    // true, so once expanded the player stays expanded.
    var isAudioExpanded by remember { mutableStateOf(loadExpanded) }
    // When null, the transcription block and its menu are not composed at all.
    val textData = voicemailItem.textData

    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The clip uses the same 12dp shape as the border, so child backgrounds stay inside the
        // rounded corners.
        Column(
            modifier = Modifier
                .wrapContentWidth()
                .border(1.dp, Theme.colors.border, RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp))
        ) {
            // Top audio item
            val audioData = voicemailItem.audioData
            // The remembered state below lives inside this branch, so it is discarded if audioData
            // becomes null and starts fresh if it comes back.
            if (audioData != null) {
                // Holds the remaining seconds, not the elapsed seconds: it starts at the full
                // duration and setProgress counts it down.
                var playbackPosition by remember { mutableStateOf(voicemailItem.durationSeconds) }
                var playbackStatus by remember { mutableStateOf(PlaybackController.PlaybackState.STOPPED) }
                // setProgress writes this as a percentage from 0 to 100, not as a fraction from 0
                // to 1.
                var sliderPosition by remember { mutableStateOf(0.0f) }

                // A new object is built on every recomposition. Its methods write the remembered
                // state holders, so whichever instance the controller holds still updates this
                // item.
                val player = object : PlaybackController {
                    override fun getUrl(): String? {
                        return audioData.mediaPath
                    }

                    override fun setState(state: PlaybackController.PlaybackState?) {
                        state?.run {
                            // Only a PLAYING to STOPPED change counts as playback finishing. It
                            // resets the countdown to the full duration, moves the slider back to
                            // 0 and tells the controller playback ended. A null state is ignored,
                            // and STOPPED arriving from any other status only updates
                            // playbackStatus.
                            if (playbackStatus == PlaybackController.PlaybackState.PLAYING &&
                                state == PlaybackController.PlaybackState.STOPPED
                            ) {
                                playbackPosition = voicemailItem.durationSeconds
                                sliderPosition = 0f
                                voicemailController?.setPlaying(false)
                            }
                            playbackStatus = state
                        }
                    }

                    override fun setProgress(maxLength: Int, currentProgress: Int) {
                        // Example: with a 30 s voicemail and currentProgress 12500 ms, integer
                        // division gives 12, so 18 s remain. The slider becomes 12500*100/30000 ≈
                        // 41.7. Because the slider uses float division, a maxLength of 0 produces
                        // Infinity, or NaN when progress is also 0.
                        playbackPosition = voicemailItem.durationSeconds - (currentProgress / 1000)
                        sliderPosition = (currentProgress * 100f) / maxLength
                    }
                }

                // Animates the size change when the collapsed view is swapped for the player.
                Row(
                    modifier = Modifier.animateContentSize()
                ) {
                    // Both the collapsed view and the player open this same menu on long press.
                    var playerMenuExpanded by remember { mutableStateOf(false) }
                    if (isAudioExpanded) {
                        VoicemailPlayer(
                            modifier = Modifier.width(PlayerMaxWidth),
                            data = audioData,
                            totalDurationSeconds = voicemailItem.durationSeconds,
                            timeFormatter = timeFormatter,
                            displayTime = playbackPosition,
                            playState = playbackStatus,
                            playbackMode = voicemailController?.audioOutputMode?.collectAsState()?.value,
                            sliderPosition = sliderPosition,
                            controller = voicemailController,
                            playerControl = player,
                            onLongClick = { playerMenuExpanded = true },
                            onIntent = { event ->
                                when (event) {
                                    is PlaybackEvent.Pause -> {
                                        // Pause is forwarded as an intent only; playbackStatus
                                        // changes when the controller later calls setState.
                                        onIntent(PlaybackState.Pause(voicemailItem))
                                    }

                                    is PlaybackEvent.Play -> {
                                        // The second argument is true only while the item is still
                                        // unplayed, so the receiver can tell a first listen from a
                                        // replay.
                                        onIntent(
                                            PlaybackState.Play(
                                                voicemailItem,
                                                !event.item.isVoicemailPlayed
                                            )
                                        )
                                    }

                                    is PlaybackEvent.Seek -> {
                                        // Seeking only moves the local slider and sends no intent
                                        // from here.
                                        sliderPosition = event.position
                                    }
                                }
                            }
                        )
                    } else {
                        // Tapping the collapsed view expands it, starts playback from position 0
                        // with this item's player as the callback target, and then emits Play.
                        // Without the player being passed here, progress would never reach this
                        // item's state.
                        VoicemailAudioCollapsed(
                            isNew = !audioData.isVoicemailPlayed,
                            durationTime = timeFormatter(voicemailItem.durationSeconds),
                            onLongClick = { playerMenuExpanded = true },
                            onClick = {
                                isAudioExpanded = true
                                voicemailController?.startPlayback(player, 0)
                                onIntent(
                                    PlaybackState.Play(
                                        voicemailItem,
                                        !audioData.isVoicemailPlayed
                                    )
                                )
                            },
                        )
                    }

                    Box {
                        // Always composed; the expanded flag decides whether it shows. A null
                        // selection just closes the menu.
                        DropdownSelector(
                            options = getPlayerMenuOptions(voicemailItem),
                            displayFormatter = { option -> option?.let { LocalContext.current.getString(it.stringResId) } ?: "" },
                            expanded = playerMenuExpanded,
                            onSelection = {
                                playerMenuExpanded = false
                                if (it != null) onItemMenuOptionSelected?.invoke(it)
                            }
                        )
                    }
                }
            }

            // Voicemail transcription
            textData?.let {
                // This state is scoped to the transcription block, separate from the player's menu
                // state.
                var textMenuExpanded by remember { mutableStateOf(false) }
                // Set by the body text's onTextLayout. A tap asks for the full transcription only
                // when the six-line limit actually cut text off; otherwise a tap does nothing.
                var hasOverflow by remember { mutableStateOf(false) }
                Column(
                    modifier = Modifier
                        .combinedClickable(
                            onLongClick = { textMenuExpanded = true },
                            onClick = {
                                if (hasOverflow) {
                                    onIntent(PlaybackState.ViewFullTranscription(voicemailItem))
                                }
                            }
                        )
                        .fillMaxWidth(0.75f)
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(
                        text = stringResource(StringIds.voicemail_to_text),
                        color = Theme.colors.textSecondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )

                    // The six-line limit with ellipsis is what makes didOverflowHeight true for
                    // longer transcripts.
                    Text(
                        text = it.messageText.toString(),
                        color = Theme.colors.textPrimary,
                        fontSize = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 6,
                        onTextLayout = { textLayoutResult ->
                            hasOverflow = textLayoutResult.didOverflowHeight
                        }
                    )
                }

                Column {
                    // The transcript string is passed in so the options can depend on it. The list
                    // is fetched again on each recomposition.
                    val transcriptionOptions =
                        getTranscriptionMenuOptions(voicemailItem, it.messageText.toString())
                    DropdownSelector(
                        options = transcriptionOptions,
                        displayFormatter = { item -> item?.let { LocalContext.current.getString(it.stringResId) } ?: "" },
                        expanded = textMenuExpanded,
                        onSelection = {
                            if (it != null) onItemMenuOptionSelected?.invoke(it)
                            textMenuExpanded = false
                        }
                    )
                }
            }
        }

        // Hidden while the player is expanded. Since expansion is never undone here, the timestamp
        // stays hidden from then on.
        Timestamp(
            isVisible = showTimestamps && !isAudioExpanded,
            timestamp = voicemailItem.timestampText
        )
    }
}
