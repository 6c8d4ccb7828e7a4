/*
 * Looks up, inserts and deletes thread entities, imported under the local name ThreadEntity, by
 * backend ID or name. It also updates their message count and MessageStatus.
 */
package com.galvidex.common.db.main.daos

import bsm.MessageStatus
import app.broadcast.BSMThreadEntity as ThreadEntity

interface RecipientDao {
    suspend fun getByBackendId(backendId: String): ThreadEntity?

    suspend fun getByName(name: String): ThreadEntity?

    suspend fun deleteByBackendId(backendId: String): Int

    /**
     * List elements are nullable, so callers must filter out null entries.
     */
    suspend fun getAll(): List<ThreadEntity?>

    suspend fun insert(item: ThreadEntity): Long

    suspend fun delete(item: ThreadEntity): Int

    suspend fun updateMessageCount(threadBackendId: String, updatedCount: Int)

    suspend fun updateThreadStatus(threadId: String, status: MessageStatus)

    suspend fun countAll(): Int
}
