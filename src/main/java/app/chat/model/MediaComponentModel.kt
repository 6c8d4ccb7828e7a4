/*
 * Holds the media attached to one message. Every field has a default, so MediaComponentModel() is
 * an empty placeholder with no URL, MediaType.None and id -1.
 */
package app.chat.model

import app.conversation2.MediaType
import app.conversation2.MessageState
import app.conversation2.MessageType2

data class MediaComponentModel(
    val mediaUrl: String = "",
    val mediaType: MediaType = MediaType.None,
    val conversationItemId: Long = -1,
    val localMediaPath: String? = null,
    val messageState: MessageState = MessageState.READ,
    private val messageType: MessageType2 = MessageType2.NORMAL,
    val progress: Int = 0
)
