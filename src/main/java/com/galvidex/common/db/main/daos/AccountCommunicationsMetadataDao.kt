/*
 * Keeps AccountCommunicationsMetadataEntity records by account ID. Callers can read one record,
 * read all records, or collect one account's record as a Flow, and can delete by one ID, by a list
 * of IDs or everything.
 */
package com.galvidex.common.db.main.daos

import kotlinx.coroutines.flow.Flow
import app.broadcast.AccountCommunicationsMetadataEntity

interface AccountCommunicationsMetadataDao {
    suspend fun getByAccountId(accountId: String): AccountCommunicationsMetadataEntity?

    suspend fun getAll(): List<AccountCommunicationsMetadataEntity>

    /**
     * The Flow carries a nullable entity, so collectors must handle null for an account that has
     * no metadata.
     */
    fun observeByAccountId(accountId: String): Flow<AccountCommunicationsMetadataEntity?>

    suspend fun upsert(accountCommunicationsMetadata: AccountCommunicationsMetadataEntity)

    /**
     * Takes only the account ID and a count, so callers can set the unread figure without building
     * a full entity for upsert.
     */
    suspend fun updateUnreadCount(accountId: String, unreadCount: Int)

    suspend fun deleteByAccountId(accountId: String)

    suspend fun deleteByAccountIds(accountIds: List<String>)

    suspend fun deleteAll()
}
