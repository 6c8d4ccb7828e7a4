/*
 * Group record whose id defaults to 0 and whose address may be null.
 */
package app.broadcast

data class GroupsEntity(
    val id: Long = 0L,
    val groupAddress: String?
)
