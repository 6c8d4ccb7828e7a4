/*
 * Renders a file message row whose progress follows a stream of media transfer events, seeded from
 * the message model's stored progress until the first event arrives. FileItem collects that stream
 * into state and derives whether progress has reached 100. When a transfer is seen going from
 * incomplete to complete, it opens the file through onMediaClicked. A tap opens the file with the
 * model's current message state, while a long press builds menu options and expands a dropdown.
 */
package com.galvidex.common.conversation.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

import com.galvidex.base.ui.composables.DropdownSelector
import com.galvidex.base.util.ConsumableValue
import com.galvidex.textfree.call.beans.MediaTransferProgress
import com.galvidex.textfree.call.conversation.view.ConversationItemMenuFactory

import item.ItemType
import app.conversation2.MediaType
import app.conversation2.MessageState
import app.chat.model.TextMessageUIModel
import mediaprogress.MediaProgressEvent
import on.MediaProgressSource

@Composable
fun FileItem(
    url: String,
    fileName: String,
    textMessageItemModel: TextMessageUIModel,
    progressUpdates: MediaProgressSource,
    onMediaClicked: (String, String?, MediaType, MessageState) -> Unit,
    onItemMenuOptionSelected: (ConversationItemMenuFactory.ItemMenuOption) -> Unit,
    conversationItemMenuFactory: ConversationItemMenuFactory,
) {
    var menuExpanded by remember { mutableStateOf(false) }
    // Empty until the first long press; the list is rebuilt from the factory on each long press,
    // so it reflects the model at that moment.
    var options by remember { mutableStateOf(listOf<ConversationItemMenuFactory.ItemMenuOption>()) }

    // The initial value reuses the model's stored progress, so a finished file shows 100 without
    // waiting for any emitted event.
    val progressState by progressUpdates.getMediaProgress(textMessageItemModel.id, textMessageItemModel.mediaComponentModel.messageState)
        .collectAsState(
            initial = ConsumableValue(MediaProgressEvent(MediaTransferProgress(
                conversationItemId = textMessageItemModel.id,
                progress = textMessageItemModel.mediaComponentModel.progress,
                isBSM = false,
                fileType = ItemType.FILE
            ), -1))
        )

    val finishedDownloading by remember {
        // derivedStateOf turns every percent update into one boolean, so the effect below restarts
        // only when it flips, not at 41, 42 and so on.
        derivedStateOf { progressState.value.transferProgress.progress == 100 }
    }
    // Kept across recompositions but not across leaving composition, so it starts false again if
    // the row is recreated.
    var sawIncomplete by remember { mutableStateOf(false) }

    // Opens the file as soon as its download completes
    LaunchedEffect(finishedDownloading) {
        // A stored progress of 100 does not open the file; only a download seen finishing here does.
        if (!finishedDownloading) {
            sawIncomplete = true
        } else if (sawIncomplete) {
            // DOWNLOADED is passed explicitly here, where the tap handler passes the model's
            // messageState instead.
            onMediaClicked(
                url,
                textMessageItemModel.textItemModel.localMediaPath,
                textMessageItemModel.textItemModel.mediaType,
                MessageState.DOWNLOADED
            )
        }
    }

    FileRowItem(
        fileName = fileName,
        progress = progressState.value.transferProgress.progress,
        onClick = {
            onMediaClicked(
                url,
                textMessageItemModel.textItemModel.localMediaPath,
                textMessageItemModel.textItemModel.mediaType,
                textMessageItemModel.textItemModel.messageState
            )
        },
        onLongClick = {
            options = conversationItemMenuFactory.createMediaItems(
                textMessageItemModel = textMessageItemModel,
                mediaUrl = url,
                isSticker = false
            )
            menuExpanded = true
        }
    )

    // A null selection is ignored but still collapses the menu.
    DropdownSelector(
        options = options,
        displayFormatter = { item -> item?.let { LocalContext.current.getString(it.stringResId) } ?: "" },
        expanded = menuExpanded,
        onSelection = { menuItem ->
            menuItem?.let { onItemMenuOptionSelected(it) }
            menuExpanded = false
        }
    )
}

@Composable
private fun FileRowItem(
    fileName: String,
    progress: Int,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    // A progress of 45 gives 0.45 with loading shown. A progress of 0 or 100 shows no loading
    // indicator.
    FileMessageBubble(
        fileName = fileName,
        progress = progress.toFloat() / 100,
        showLoading = (progress in 1..99),
        onClick = onClick,
        onLongClick = onLongClick
    )
}
