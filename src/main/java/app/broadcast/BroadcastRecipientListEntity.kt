/*
 * A named recipient list with local and server ids; name defaults to empty.
 */
package app.broadcast

data class BroadcastRecipientListEntity(
    val id: Long = 0,
    val serverId: String,
    val name: String = ""
)
