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
import transfer.MediaProgressUpdates
import transfer.ProgressUpdate

@Composable
fun FileItem(
    url: String,
    fileName: String,
    textMessageItemModel: TextMessageUIModel,
    progressUpdates: MediaProgressUpdates,
    onMediaClicked: (String, type: String, MediaType, MessageState) -> Unit,
    onItemMenuOptionSelected: (ConversationItemMenuFactory.MenuItem) -> Unit,
    conversationItemMenuFactory: ConversationItemMenuFactory,
) {
    var menuExpanded by remember { mutableStateOf(false) }
    var options by remember { mutableStateOf(listOf<ConversationItemMenuFactory.MenuItem>()) }

    // Seeds the flow with the model's stored download progress, so the row shows it before the
    // first emission.
    val progressState by progressUpdates.observeProgress(textMessageItemModel.id, textMessageItemModel.mediaComponentModel.mediaUrl)
        .collectAsState(
            initial = ConsumableValue(ProgressUpdate(MediaTransferProgress(
                id = textMessageItemModel.id,
                progress = textMessageItemModel.mediaComponentModel.downloadProgress,
                finished = false,
                type = ItemType.FILE
            ), -1))
        )

    // Derived state makes the effect key change only when progress reaches or leaves 100, not on
    // every tick.
    val finishedDownloading by remember {
        derivedStateOf { progressState.getValue().transferProgress.progress == 100 }
    }

    // Opens the file as soon as its download completes
    LaunchedEffect(finishedDownloading) {
        // A stored progress of 100 also opens the file on first composition.
        if (finishedDownloading) {
            // Always reports DOWNLOADED, unlike a tap, which passes the item's stored
            // messageState.
            onMediaClicked(
                url,
                textMessageItemModel.textItemModel.mimeType,
                textMessageItemModel.textItemModel.mediaType,
                MessageState.DOWNLOADED
            )
        }
    }

    // A long press rebuilds the menu options before expanding it, so they reflect the current
    // model.
    FileRowItem(
        fileName = fileName,
        progress = progressState.getValue().transferProgress.progress,
        onClick = {
            onMediaClicked(
                url,
                textMessageItemModel.textItemModel.mimeType,
                textMessageItemModel.textItemModel.mediaType,
                textMessageItemModel.textItemModel.messageState
            )
        },
        onLongClick = {
            options = conversationItemMenuFactory.createMediaItems(
                textModel = textMessageItemModel,
                url = url,
                isLoading = false
            )
            menuExpanded = true
        }
    )

    // Any selection, including null, closes the menu.
    DropdownSelector(
        options = options,
        labelProvider = { item -> LocalContext.current.getString(item.labelResId) },
        isVisible = menuExpanded,
        onItemSelected = { menuItem ->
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
    // Percent becomes a fraction (45 gives 0.45). The bar is hidden at 0 and at 100.
    FileMessageBubble(
        text = fileName,
        progress = progress.toFloat() / 100,
        progressVisible = (progress in 1..99),
        onClick = onClick,
        onLongClick = onLongClick
    )
}
