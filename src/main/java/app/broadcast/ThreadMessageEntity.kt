package app.broadcast

// A thread joined with its latest message.
data class BSMThreadMessageEntity(
    val threadId: Int?,
    val threadBackEndId: String,
    val threadName: String?,
    val threadPictureUrl: String?,
    val timeStamp: Long?,
    val unreadCount: Int?,
    val messageBackEndId: String,
    val inboxPreviewText: String?,
    val message: String?,
    val brazeMetadata: String?
)
