/*
 * Implements the group-member DAO interface by fetching a DAO from its provider on every call and
 * running each operation inside withContext on the injected ioDispatcher.
 */
package com.galvidex.common.communication.data.repository

import app.broadcast.GroupMembersEntity
import app.broadcast.GroupsEntity
import communications.GroupMemberDao
import com.galvidex.common.db.main.daos.providers.GroupDaoProvider
import com.galvidex.common.db.main.daos.providers.GroupMemberDaoProvider
import com.galvidex.textfree.call.util.group.GroupUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class LocalGroupRepository @Inject constructor(
    private val groupDaoProvider: GroupDaoProvider,
    private val groupMemberDaoProvider: GroupMemberDaoProvider,
    private val groupUtils: GroupUtils,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) : GroupMemberDao {

    /**
     * The id is resolved through the group DAO provider, not the member DAO provider.
     */
    override suspend fun getOrCreateMemberId(address: String): Long =
        withContext(ioDispatcher) { groupDaoProvider.get().getOrCreateIdByAddress(address) }

    override suspend fun setGroupMembers(groupId: Long, membersAddresses: List<String>) =
        withContext(ioDispatcher) {
            // One insert runs per address, in list order, with no transaction in this code. An
            // empty list inserts nothing, and duplicate addresses are inserted as given.
            membersAddresses.forEach {
                groupMemberDaoProvider.get().insert(
                    GroupMembersEntity(
                        groupId = groupId, address = it
                    )
                )
            }
        }

    override suspend fun insertMembers(membersAddresses: List<String>): Long =
        withContext(ioDispatcher) {
            // The addresses are normalized first, and the result becomes the group's address. The
            // Long returned is whatever the DAO insert returns.
            val members = groupUtils.normalizeAddresses(membersAddresses)

            groupDaoProvider.get().insert(
                GroupsEntity(
                    groupAddress = members
                )
            )
        }
}
