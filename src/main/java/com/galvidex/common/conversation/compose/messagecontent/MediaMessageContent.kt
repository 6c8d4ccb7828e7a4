/*
 * Shows the media attached to one text message. It splits the message's comma-separated media URL
 * string and picks one URL based on the media type. Inside a Box tagged "MediaContainer", PDFs and
 * other files go to FileItem with a derived file name, and everything else goes to MediaItem. The
 * progress source and click callbacks pass through to whichever child is chosen.
 */
package com.galvidex.common.conversation.compose.messagecontent

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.galvidex.common.conversation.compose.FileItem
import com.galvidex.common.conversation.compose.MediaItem
import com.galvidex.textfree.call.conversation.view.ConversationItemMenuFactory
import com.galvidex.utilities.network.NetworkUtils
import app.conversation2.MediaType
import app.conversation2.MessageState
import on.MediaProgressSource
import app.chat.model.TextMessageUIModel

@Composable
fun MediaMessageContent(
    item: TextMessageUIModel,
    progressUpdates: MediaProgressSource,
    networkUtils: NetworkUtils,
    onMediaClicked: (String, String?, MediaType, MessageState) -> Unit,
    onItemMenuOptionSelected: ((ConversationItemMenuFactory.ItemMenuOption) -> Unit)? = null,
    conversationItemMenuFactory: ConversationItemMenuFactory,
) {
    val mediaState = item.mediaState
    // For example, "thumb.jpg,clip.mp4" becomes ["thumb.jpg", "clip.mp4"]. A string without
    // commas, even an empty one, gives a one-element array.
    val mediaUrls = item.mediaComponentModel.mediaUrl.split(",").toTypedArray()

    if (mediaUrls.isNotEmpty()) {
        // With "thumb.jpg,clip.mp4", a video shows "clip.mp4", while images, PDFs and other types
        // take "thumb.jpg".
        val mediaUrl = if(mediaState is MediaType.Video) {
            // videos use the last url of the list
            mediaUrls.last()
        } else {
            mediaUrls.first()
        }

        Box(
            contentAlignment = Alignment.TopCenter,
            modifier = Modifier.testTag("MediaContainer")
        ) {
            if(mediaState is MediaType.Pdf || mediaState is MediaType.Other) {
                // file name is the last path segment without a leading "._"
                val fileName = mediaUrl.substringAfterLast("/").removePrefix("._")
                FileItem(
                    url = mediaUrl,
                    fileName = fileName,
                    textMessageItemModel = item,
                    progressUpdates = progressUpdates,
                    onMediaClicked = onMediaClicked,
                    onItemMenuOptionSelected =  onItemMenuOptionSelected ?: {},
                    conversationItemMenuFactory = conversationItemMenuFactory,
                )
            } else {
                MediaItem(
                    url = mediaUrl,
                    textMessageItemModel = item,
                    progressUpdates = progressUpdates,
                    networkUtils = networkUtils,
                    onMediaClicked = onMediaClicked,
                    conversationItemMenuFactory = conversationItemMenuFactory,
                    onItemMenuOptionSelected = onItemMenuOptionSelected
                )
            }
        }
    }
}
