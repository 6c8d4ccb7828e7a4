/*
 * Returns, unchanged, whatever id the group member DAO's getOrCreateMemberId yields for a single
 * address.
 */
package com.galvidex.common.communication.domain.usecases

import communications.GroupMemberDao
import javax.inject.Inject

class GetGroupIdByAddress @Inject constructor(private val groupRepository: GroupMemberDao) {

    suspend fun getGroupId(address: String) = groupRepository.getOrCreateMemberId(address)
}
