/*
 * Reads single groups from the Textfree database, looked up either by the member phone numbers or
 * by group id. Each query runs inside coreDbHandler.executeWithRetry, and use closes the cursor.
 * Only the first row becomes a GroupEntity, and a null or empty cursor gives null.
 */
package com.galvidex.textfree.call.group.data.dao

import android.database.Cursor

import app.groups.GroupEntity

import com.galvidex.textfree.call.db.textfree.TextfreeDatabase
import com.galvidex.textfree.call.group.data.repository.GroupDao
import com.galvidex.textfree.call.util.coredb.CoreDbHandler

import javax.inject.Inject

import toothpick.Lazy

class GroupDaoGateway @Inject constructor(
    private val coreDbHandler: CoreDbHandler,
    private val textfreeDatabase: Lazy<TextfreeDatabase>
) : GroupDao {

    override suspend fun getByMembersPhoneNumbers(sortedMembersPhoneNumberE164: List<String>): GroupEntity? =
        coreDbHandler.executeWithRetry(textfreeDatabase.get()) {
            textfreeDatabase.get().queryGroupsByMemberAddresses(sortedMembersPhoneNumberE164)?.use {
                if (it.moveToFirst()) it.readGroup() else null
            }
        }

    override suspend fun getById(id: Long): GroupEntity? =
        coreDbHandler.executeWithRetry(textfreeDatabase.get()) {
            textfreeDatabase.get().queryGroupById(id)?.use {
                if (it.moveToFirst()) it.readGroup() else null
            }
        }

    /**
     * The query's column order must match: column 0 is read as the id and column 1 as the address,
     * and a null address becomes an empty string.
     */
    private fun Cursor.readGroup() = GroupEntity(
        getLong(0),
        getString(1).orEmpty()
    )
}
