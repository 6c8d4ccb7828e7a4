/*
 * Writes GroupMembersEntity records; it offers only insert and no reads.
 */
package com.galvidex.common.db.main.daos

import app.broadcast.GroupMembersEntity

interface GroupStateDao {
    suspend fun insert(entity: GroupMembersEntity)
}
