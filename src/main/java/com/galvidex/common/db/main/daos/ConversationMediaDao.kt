/*
 * Pages media entries, imported under the local name ThreadMessageEntity, before or after a seed
 * timestamp, bounded by a limit.
 */
package com.galvidex.common.db.main.daos

import app.broadcast.BSMThreadMessageEntity as ThreadMessageEntity

interface ConversationMediaDao {
    suspend fun getMediaBefore(limit: Int, seedTimestamp: Long): List<ThreadMessageEntity>

    suspend fun getMediaAfter(limit: Int, seedTimestamp: Long): List<ThreadMessageEntity>
}
