package broadcast

/**
 * The broadcasts to delete, by their server ids.
 */
data class DeleteBroadcastMessagesParam(
    val broadcastIds: List<String>
)
