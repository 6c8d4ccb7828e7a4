/*
 * Implements GroupApi on top of GroupDao. Each lookup runs on the IO dispatcher, and a found
 * GroupEntity maps to a ConversationGroup with the same id and address. A missing group gives
 * null.
 */
package com.galvidex.textfree.call.group.data.repository

import app.groups.GroupEntity

import group.GroupApi

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import group.ConversationGroup

import qualifier.ConnectionQualifier

internal class LocalGroupRepository @Inject constructor(
    private val groupDao: GroupDao,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) : GroupApi {
    override suspend fun addMembers(membersPhoneNumberE164: List<String>): ConversationGroup? {
        return withContext(ioDispatcher) {
            // Sorting first makes the lookup independent of input order, so ["b", "a"] is queried
            // as ["a", "b"].
            groupDao.getByMembersPhoneNumbers(membersPhoneNumberE164.sorted())?.convert()
        }
    }

    override suspend fun getGroup(groupId: Long): ConversationGroup? {
        return withContext(ioDispatcher) {
            groupDao.getById(groupId)?.convert()
        }
    }

    private fun GroupEntity.convert() = ConversationGroup(
        groupId = this.groupId,
        address = this.groupAddress
    )
}
