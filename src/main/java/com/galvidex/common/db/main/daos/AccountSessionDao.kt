/*
 * Stores AccountNotificationSettingsEntity records by account ID, with insert, lookup, per-account
 * deletes and a full clear.
 */
package com.galvidex.common.db.main.daos

import app.broadcast.AccountNotificationSettingsEntity

interface AccountSessionDao {
    fun getByAccountId(accountId: String): AccountNotificationSettingsEntity?

    fun insert(session: AccountNotificationSettingsEntity)

    fun clear()

    fun deleteByAccountId(accountId: String)

    /**
     * This is the only suspend member here; the other members run directly on the caller's thread.
     */
    suspend fun deleteByAccountIds(accountIds: List<String>)
}
