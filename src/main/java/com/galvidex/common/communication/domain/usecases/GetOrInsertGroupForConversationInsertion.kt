/*
 * Resolves an address to a group id and creates the group when none exists. getOrInsertGroupId
 * first asks GetGroupIdByAddress for an id. Only a non-positive result leads to splitting the
 * address into member addresses, inserting them, setting them as the group's members and making
 * sure each member has a contact entry.
 */
package com.galvidex.common.communication.domain.usecases

import com.galvidex.textfree.call.util.group.GroupUtils
import communications.GroupMemberDao
import contacts.data.ContactRepository
import javax.inject.Inject

class GetOrInsertGroupForConversationInsertion @Inject constructor(
    private val groupRepository: GroupMemberDao,
    private val nabContactRepository: ContactRepository,
    private val getGroupIdByAddress: GetGroupIdByAddress,
    private val groupUtils: GroupUtils,
) {

    private suspend fun insertGroupAndGetId(memberAddresses: List<String>?): Long {
        // A null member list skips the insert and yields 0L.
        return memberAddresses?.let {
            groupRepository.insertMembers(memberAddresses)
        } ?: 0L
    }

    private suspend fun addMembers(groupId: Long, memberAddresses: List<String>?) {
        if(memberAddresses != null) {
            groupRepository.setGroupMembers(groupId, memberAddresses)
        }
    }

    suspend fun getOrInsertGroupId(address: String?): Long {
        if (address == null) {
            // A null address returns -1, which is separate from the 0 produced when the split
            // yields no member list.
            return -1L
        }

        var groupId = getGroupIdByAddress.getGroupId(address)

        // Any positive id counts as an existing group. Zero or a negative id falls through to
        // insertion.
        if (groupId > 0L) {
            return groupId
        } else {
            val memberAddresses = groupUtils.splitAddresses(address)
            groupId = insertGroupAndGetId(memberAddresses)
            addMembers(groupId, memberAddresses)

            return if (memberAddresses.isNullOrEmpty()) {
                groupId
            } else {
                // Each member is looked up only so that a missing contact is inserted. The returned
                // contact is discarded.
                memberAddresses.forEach { member ->
                    nabContactRepository.getOrInsert(member)
                }
                groupId
            }
        }
    }
}
