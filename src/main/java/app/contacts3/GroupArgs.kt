/*
 * Group arguments whose defaults, id -1 and null members, apply when a caller passes neither.
 */
package app.contacts3

data class GroupArgs(
    val groupId: Long = -1L,
    val groupMembers: String? = null,
)
