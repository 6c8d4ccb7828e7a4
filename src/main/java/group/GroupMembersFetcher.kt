package group

import model.GroupMember

/**
 * Source of group members data.
 */
internal interface GroupMembersFetcher {
    /**
     * @param groupId an id of a group to fetch members for.
     *
     * @return a list of group members [GroupMember] for given [groupId].
     */
    suspend fun getGroupMembers(groupId: Long): List<GroupMember>
}
