/*
 * Plain data holder for an advertisement entry in a conversation, holding its URLs, message text,
 * timestamp, local media, status byte, thread and backend ids, and a Cursor.
 */
package app.conversation.model

import android.database.Cursor
import app.conversation2.MediaType

data class AdvertisementConversationItemViewHolderModel(
    val advertisementUrl: String,
    val localMediaPath: String,
    val mediaType: MediaType,
    val itemStatus: Byte,
    val conversationItemId: Long,
    val advertisementClickUrl: String,
    val advertisementMessage: String,
    val advertisementTimestamp: Long,
    val threadId: String,
    val backendId: String,
    val cursor: Cursor
)
