/*
 * Contract for looking up one group, either by sorted member phone numbers or by id.
 */
package com.galvidex.textfree.call.group.data.repository

import app.groups.GroupEntity

interface GroupDao {
    suspend fun getByMembersPhoneNumbers(sortedMembersPhoneNumberE164: List<String>): GroupEntity?
    suspend fun getById(id: Long): GroupEntity?
}
