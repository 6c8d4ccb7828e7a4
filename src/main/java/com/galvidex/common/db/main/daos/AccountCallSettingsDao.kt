/*
 * Reads, upserts and deletes AccountCallSettingsEntity by account ID. The read returns a nullable
 * result, so callers must handle an account that has no stored settings.
 */
package com.galvidex.common.db.main.daos

import app.broadcast.AccountCallSettingsEntity

interface AccountCallSettingsDao {
    suspend fun getByAccountId(accountId: String): AccountCallSettingsEntity?

    suspend fun upsert(accountCallSettings: AccountCallSettingsEntity)

    suspend fun deleteByAccountId(accountId: String)
}
