/*
 * Holds one conversation message as an immutable record: direction and sync state as enums, plus
 * text, media, error details and the thread and group it belongs to.
 */
package app.broadcast

import app.attachment.AttachmentType

/**
 * Fields without defaults must still be passed, even as null; messageId defaults to 0, syncState
 * to SYNCED and mediaType to NoneAttachmentType.
 */
data class ConversationItemEntity (
    val messageId: Long = 0,
    val transportMethod: Int?,
    val serverExternalId: String?,
    val parentId: String?=null,
    val direction:MessageDirection?,
    val messageText: String?,
    val groupLocalId: Long?,
    val syncState: SyncState2 = SyncState2.SYNCED,
    val timestamp:Long?,
    val serverCreationTime:String="",
    val duration:Long?,
    val connected:Int?,
    val mediaUrl:String?,
    val errorCode:Int?,
    val errorMessage:String?,
    val messageState:Int?,
    val messageType:Int?,
    val address:String?,
    val localMediaPath:String?,
    val teamMemberRegisterNumber:String?,
    val teamMemberName:String?,
    val spamInfo:Int?,
    val threadId:Long?,
    val fileName:String? = null,
    val mediaType: AttachmentType = AttachmentType.NoneAttachmentType,
    val reaction: String? = null
)
