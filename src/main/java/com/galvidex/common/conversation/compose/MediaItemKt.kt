/*
 * Renders one chat media message as a Compose row that hosts a ConversationMediaContainer view,
 * with a dropdown menu for long-press actions. Progress events from MediaProgressSource are
 * collected as Compose state. Each run of the update block rebinds the container and forwards
 * media-type progress to it. The container's load listener decides whether the media is a sticker,
 * which sets its padding and width and is passed to the menu factory when a long press builds the
 * options.
 */
package com.galvidex.common.conversation.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView

import app.chat.model.TextMessageUIModel
import app.conversation2.MediaType
import app.conversation2.MessageState
import app.resources.DimenRes
import com.galvidex.base.ui.composables.DropdownSelector
import com.galvidex.base.util.ConsumableValue
import com.galvidex.base.ui.theme.Theme
import com.galvidex.textfree.call.beans.MediaTransferProgress
import com.galvidex.textfree.call.conversation.view.ConversationItemMenuFactory
import com.galvidex.textfree.call.ui.ConversationMediaContainer
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.textfree.call.util.extensions.android.isDrawableMostlyTransparent
import item.ItemType
import messaging.InProgressMessages
import mediaprogress.MediaProgressEvent
import on.MediaProgressSource

/**
 * Composable that shows media inside of chat.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MediaItem(
    url: String,
    textMessageItemModel: TextMessageUIModel,
    progressUpdates: MediaProgressSource,
    networkUtils: NetworkUtils,
    onMediaClicked: (String, String?, MediaType, MessageState) -> Unit,
    onItemMenuOptionSelected: ((ConversationItemMenuFactory.ItemMenuOption) -> Unit)? = null,
    conversationItemMenuFactory: ConversationItemMenuFactory
) {
    Row (
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Remembered so the menu stays open across recompositions. Only a long press sets it to
        // true, and any selection sets it back to false.
        var menuExpanded by remember { mutableStateOf(false) }
        // Starts empty and is filled only by the long-press handler, so the dropdown has nothing
        // to show before the first long press.
        var options by remember { mutableStateOf(listOf<ConversationItemMenuFactory.ItemMenuOption>()) }

        val mediaModel = textMessageItemModel.mediaComponentModel

        // The placeholder is tagged ItemType.FILE with request id -1, and the update block
        // forwards only MEDIA events. So this initial value never reaches the container, and
        // progress shows only once a real media update arrives.
        val progressState by progressUpdates.getMediaProgress(textMessageItemModel.id, mediaModel.messageState)
            .collectAsState(
                initial = ConsumableValue(MediaProgressEvent(
                    transferProgress = MediaTransferProgress(textMessageItemModel.id, mediaModel.progress, false, ItemType.FILE),
                    requestId = -1
                ))
            )

        // Resolved here during composition, because the load listener runs later outside
        // composition and uses this captured ARGB int.
        val itemBackgroundColor = Theme.colors.cardBackground.toArgb()

        // Stays false until the load listener inspects the drawable, so a long press before the
        // media loads builds the non-sticker menu.
        var isSticker by remember { mutableStateOf(false) }
        var hasFinishedLoading by remember { mutableStateOf(false) }

        // Both handlers read mediaModel and isSticker when the click happens, so a long press uses
        // the sticker flag from the most recent load.
        val containerModifier = Modifier
            .combinedClickable(
                onClick = {
                    onMediaClicked(
                        url,
                        mediaModel.localMediaPath,
                        mediaModel.mediaType,
                        mediaModel.messageState
                    )
                },
                onLongClick = {
                    options =
                        conversationItemMenuFactory.createMediaItems(textMessageItemModel, url, isSticker)
                    menuExpanded = true
                }
            )
            .testTag("MediaItem")

        // The factory runs only when the view is created and just installs the load listener. The
        // update block runs again whenever state it reads, such as progressState, changes, so bind
        // is repeated on each such pass.
        AndroidView(
            modifier = containerModifier,
            factory = { context ->
                ConversationMediaContainer(context).also { mediaContainer ->
                    mediaContainer.setOnMediaLoadListener { _, drawable ->
                        hasFinishedLoading = true
                        // A mostly transparent drawable is treated as a sticker.
                        isSticker = drawable.isDrawableMostlyTransparent()
                        mediaContainer.setBackgroundColor(itemBackgroundColor)
                        // Stickers get small horizontal padding and a fixed width taken from
                        // sticker_size.
                        if (isSticker) {
                            mediaContainer.setPadding(
                                context.resources
                                    .getDimension(DimenRes.padding_small)
                                    .toInt(), 0,
                                context.resources
                                    .getDimension(DimenRes.padding_small)
                                    .toInt(), 0
                            )
                            mediaContainer.setWidth(
                                context.resources
                                    .getDimension(DimenRes.sticker_size)
                                    .toInt()
                            )
                        } else {
                            // Resets the padding, so a container that showed a sticker earlier
                            // loses its side padding on a later non-sticker load.
                            mediaContainer.setPadding(0, 0, 0, 0)
                        }
                    }
                }
            },
            update = { mediaContainer ->
                mediaContainer.bind(
                    url,
                    mediaModel.localMediaPath,
                    mediaModel.mediaType,
                    mediaModel.conversationItemId,
                    networkUtils
                )

                //update state with each progress update
                progressState.consume(object : (ConsumableValue<MediaProgressEvent>, MediaProgressEvent) -> Unit {
                    // Receives the event held in progressState together with its wrapper.
                    override fun invoke(value: ConsumableValue<MediaProgressEvent>, updateValue: MediaProgressEvent) {
                        if (updateValue.transferProgress.fileType == ItemType.MEDIA)
                            mediaContainer.onProgressEvent(
                                updateValue.requestId,
                                updateValue.transferProgress.progress
                            )
                    }
                })

                when {
                    // Order matters here. A video that is not in progress shows the play view, and
                    // only a video still in progress reaches the next branch and shows loading.
                    // Non-video media change neither view.
                    textMessageItemModel.mediaComponentModel.mediaType is MediaType.Video && !InProgressMessages.isInProgress(mediaModel.messageState) -> mediaContainer.showPlayView()
                    textMessageItemModel.mediaComponentModel.mediaType is MediaType.Video -> mediaContainer.showVideoLoading()
                }


            })

        Box(
            contentAlignment = Alignment.CenterEnd
        ) {
            // A null item formats as an empty string. Any selection, null included, closes the
            // menu, but the callback runs only for a non-null item and only when one was supplied.
            DropdownSelector(
                options = options,
                expanded = menuExpanded,
                displayFormatter = { item -> item?.let { LocalContext.current.getString(it.stringResId) } ?: "" },
                onSelection = { item ->
                    item?.let { onItemMenuOptionSelected?.invoke(item) }
                    menuExpanded = false
                }
            )
        }
    }
}
