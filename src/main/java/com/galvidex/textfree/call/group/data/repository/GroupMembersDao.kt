/*
 * Contract that returns all stored members of one group.
 */
package com.galvidex.textfree.call.group.data.repository

import app.groups.GroupMemberEntity

interface GroupMembersDao {
    fun findByGroupId(groupId: Long): List<GroupMemberEntity>
}
