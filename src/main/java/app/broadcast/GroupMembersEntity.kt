/*
 * Ties one address to a group through groupId; id defaults to null.
 */
package app.broadcast

data class GroupMembersEntity(
    val id: Long? = null,
    val groupId: Long,
    val address: String,
)
