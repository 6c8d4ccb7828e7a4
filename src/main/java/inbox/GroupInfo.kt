/*
 * Holds a group's id, optional combined member names and picture, and member list.
 */
package inbox

import com.galvidex.textfree.call.beans.ContactSortItem

data class GroupInfo(
    val groupId: Long,
    val groupMembersDisplayName: String?,
    val groupMembersPicture: String?,
    val groupMembers: List<ContactSortItem>,
)
