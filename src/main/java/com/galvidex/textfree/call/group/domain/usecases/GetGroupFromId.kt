package com.galvidex.textfree.call.group.domain.usecases

import group.GroupApi
import group.ConversationGroup
import javax.inject.Inject

/**
 * Use case for fetching a group from the repository
 * @param repository repository for retrieving group info
 */
class GetGroupFromId @Inject constructor (
    private val repository: GroupApi
) {
    /**
     * Fetch a group based on its ID
     * @param groupId ID of the group to fetch
     * @return a [ConversationGroup] object, null if no group can be found with this ID
     */
    suspend fun getGroup(groupId: Long): ConversationGroup? {
        // A missing group is returned as null rather than thrown, so callers must handle the null
        // result.
        return repository.getGroup(groupId)
    }
}
