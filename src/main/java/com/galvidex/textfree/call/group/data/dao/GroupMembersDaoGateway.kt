/*
 * Loads all members of one group from the Textfree database as GroupMemberEntity values.
 * findByGroupId checks the id and runs the member-contact query through
 * coreDbHandler.executeWithRetry. readMembers then walks the cursor into a list and closes the
 * cursor when done.
 */
package com.galvidex.textfree.call.group.data.dao

import android.database.Cursor

import app.groups.GroupMemberEntity

import com.galvidex.textfree.call.db.textfree.TextfreeDatabase
import com.galvidex.textfree.call.group.data.repository.GroupMembersDao
import com.galvidex.textfree.call.util.coredb.CoreDbHandler

import javax.inject.Inject

import debug.DebugConfig

import toothpick.Lazy

class GroupMembersDaoGateway @Inject constructor(
    private val coreDbHandler: CoreDbHandler,
    private val textfreeDatabase: Lazy<TextfreeDatabase>
) : GroupMembersDao {

    /**
     * When DebugConfig.ENABLED is set, a non-positive id throws IllegalArgumentException.
     * Otherwise a groupId of 0 returns an empty list without touching the database.
     */
    override fun findByGroupId(groupId: Long): List<GroupMemberEntity> {
        if (DebugConfig.ENABLED) {
            require(groupId > 0) { "groupId is invalid: $groupId" }
        }
        return if (groupId > 0) {
            coreDbHandler.executeWithRetry(textfreeDatabase.get()) {
                it.queryGroupMemberContacts(groupId).readMembers()
            }
        } else {
            listOf()
        }
    }

    /**
     * The indexes must follow the query's column order, which is not field order here; for
     * example, displayName comes from column 3 and phoneNumberE164 from column 4.
     */
    private fun Cursor.readMember() = GroupMemberEntity(
        groupId = getLong(1),
        contactAddressId = getLong(2),
        nativeContactId = getLong(6),
        addressType = getInt(7),
        phoneNumberE164 = getString(4),
        displayName = getString(3),
        imageUri = getString(5)
    )

    /**
     * A null cursor gives an empty list, and moveToNext starts from before the first row, so no
     * row is skipped.
     */
    private fun Cursor?.readMembers(): List<GroupMemberEntity> = mutableListOf<GroupMemberEntity>().apply {
        this@readMembers?.use {
            while (it.moveToNext())
                add(it.readMember())
        }
    }
}
