/*
 * Maps groups to IDs and addresses. getOrCreateIdByAddress returns a non-null ID for any address
 * passed.
 */
package com.galvidex.common.db.main.daos

import app.broadcast.GroupsEntity

interface GroupDao {
    suspend fun insert(group: GroupsEntity): Long

    suspend fun getOrCreateIdByAddress(address: String): Long

    suspend fun getAddress(groupId: Long): String
}
