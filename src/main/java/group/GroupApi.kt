package group

import group.ConversationGroup

/**
 * Source of group data.
 */
interface GroupApi {
    /**
     * Returns the group with given id.
     *
     * @param groupId an id of a group to be fetched.
     *
     * @return the [ConversationGroup] for given [groupId].
     */
    suspend fun getGroup(groupId: Long): ConversationGroup?

    /**
     * Adds members to a group.
     *
     * @param membersPhoneNumberE164 a list of phone numbers to be added to a group. Please mind, they need to be in the E164 format.
     *
     * @return a group with updated members list.
     */
    suspend fun addMembers(membersPhoneNumberE164: List<String>): ConversationGroup?
}
