/*
 * Supplies a group's members as ConversationGroupMember values to GroupMembersFetcher callers.
 * getGroupMembers switches to the injected IO dispatcher, loads entities through GroupMembersDao
 * and converts each one. During conversion, NabContactNameProvider formats the display name from
 * the stored name and phone number.
 */
package com.galvidex.textfree.call.group.data.repository

import app.groups.GroupMemberEntity

import com.galvidex.textfree.call.contacts.domain.NabContactNameProvider

import group.GroupMembersFetcher

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import model.ConversationGroupMember

import qualifier.ConnectionQualifier

class LocalGroupMembersRepository @Inject constructor(
    private val nabContactNameProvider: NabContactNameProvider,
    private val groupMembersDao: GroupMembersDao,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) : GroupMembersFetcher {
    /**
     * findByGroupId is not suspending and reads the database, so withContext moves it onto
     * ioDispatcher. An empty DAO result maps to an empty list.
     */
    override suspend fun getGroupMembers(groupId: Long): List<ConversationGroupMember> =
        withContext(ioDispatcher) {
            groupMembersDao.findByGroupId(groupId).map { it.convert() }
        }

    private fun GroupMemberEntity.convert() = ConversationGroupMember(
        contactAddressId = contactAddressId,
        displayName = nabContactNameProvider.formatDisplayName(displayName, phoneNumberE164),
        phoneNumberE164 = phoneNumberE164,
        imageUriAddress = imageUri,
        nativeContactId = nativeContactId
    )
}
