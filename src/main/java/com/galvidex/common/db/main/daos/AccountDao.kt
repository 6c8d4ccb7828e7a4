/*
 * Persists accounts and reads them back as AccountEntity, while writes take the field groups as
 * separate lists: common, shared and enterprise. Reads come as one-off lists or values, or as
 * Flows for observers. Deletes work by one ID, by a list of IDs or on everything.
 */
package com.galvidex.common.db.main.daos

import kotlinx.coroutines.flow.Flow
import app.broadcast.AccountEntity
import app.broadcast.CommonAccountFieldsEntity
import app.broadcast.EnterpriseAccountFields
import app.broadcast.SharedAccountFieldsEntity

interface AccountDao {
    suspend fun insertAll(accounts: List<CommonAccountFieldsEntity>)

    /**
     * getAll and getByAccountId are not suspend functions, unlike getFirst, so they return their
     * results directly on the calling thread.
     */
    fun getAll(): List<AccountEntity>

    fun observeAll(): Flow<List<AccountEntity>>

    fun getByAccountId(accountId: String): AccountEntity?

    fun observeActive(): Flow<AccountEntity?>

    suspend fun getFirst(): AccountEntity?

    suspend fun upsertAccounts(
        commonFields: List<CommonAccountFieldsEntity>,
        sharedAccountFields: List<SharedAccountFieldsEntity>,
        enterpriseAccountFields: List<EnterpriseAccountFields>,
    )

    suspend fun deleteByAccountId(accountId: String)

    suspend fun deleteByAccountIds(accountIds: List<String>)

    suspend fun deleteAll()
}
