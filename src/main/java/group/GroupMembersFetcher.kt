package group

import model.ConversationGroupMember

/**
 * Source of group members data.
 */
interface GroupMembersFetcher {
    /**
     * @param groupId an id of a group to fetch members for.
     *
     * @return a list of group members [ConversationGroupMember] for given [groupId].
     */
    suspend fun getGroupMembers(groupId: Long): List<ConversationGroupMember>
}
