package com.galvidex.textfree.call.group.repo

import android.database.Cursor

import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.model.GroupInfo

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LegacyGroupRepository @Inject constructor(private val textfreeGateway: TextfreeGateway) {

    /**
     * Retrieves group from DB with specified group ID.
     *
     * @param groupId ID of group to be retrieved
     * @return [GroupInfo] of correct group ID
     */
    suspend fun getGroup(groupId: Long): GroupInfo = withContext(Dispatchers.IO) {
        // Columns are read by index, so the query must return id, name, phone numbers and avatar
        // URL in that order.
        var groupCursor: Cursor? = textfreeGateway.queryGroup(groupId)

        // Without a row, the defaults below are used instead of cursor values.
        if (groupCursor?.moveToFirst() == false) {
            // Closing and nulling it makes every field below fall back.
            groupCursor?.close()
            groupCursor = null
        }

        // With no row, id falls back to groupId, name to an empty string, and the rest to null.
        GroupInfo(
            id = groupCursor?.getLong(0) ?: groupId,
            name = groupCursor?.getString(1) ?: "",
            phoneNumbers = groupCursor?.getString(2),
            avatarUrl = groupCursor?.getString(3)
        ).also { groupCursor?.close() }
    }

    /**
     * Retrieves ID of group with exactly the same contacts as in the [contactAddressIds].
     *
     * @param contactAddressIds address IDs of group participants.
     * @return group ID.
     */
    suspend fun getGroupIdForContacts(contactAddressIds: List<Long>): Long = withContext(Dispatchers.IO) {
        textfreeGateway.getGroupIdForContactAddresses(contactAddressIds)
    }
}
