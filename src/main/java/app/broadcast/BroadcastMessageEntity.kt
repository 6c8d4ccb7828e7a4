/*
 * Holds one broadcast message tied to a thread and a recipient list; status defaults to READ, and
 * media and attribution fields may be null.
 */
package app.broadcast

data class BroadcastMessageEntity(
    val id: Long = 0,
    val threadId: Long,
    val recipientListId: Long,
    val serverId: String,
    val text: String = "",
    val status: MessageStatus = MessageStatus.READ,
    val dateCreated: Long = 0,
    val mediaUrl: String?,
    val attributionSenderName: String?,
    val attributionSenderNumber: String?
)
