/*
 * Pages InboxViewEntity previews before or after a seed timestamp, with a limit, in the same shape
 * ConversationMediaDao uses for media.
 */
package com.galvidex.common.db.main.daos

import inbox.model.InboxViewEntity

interface ConversationMediaPreviewDao {
    suspend fun getPreviewsBefore(limit: Int, seedTimestamp: Long): List<InboxViewEntity>

    suspend fun getPreviewsAfter(limit: Int, seedTimestamp: Long): List<InboxViewEntity>
}
