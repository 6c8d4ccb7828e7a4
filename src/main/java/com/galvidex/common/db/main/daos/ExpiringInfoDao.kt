/*
 * Stores entities imported under the local name InfoEntity, keyed by backend ID and optionally
 * also by account ID. It offers a Flow of active entries and purges entries past an expiry cutoff.
 */
package com.galvidex.common.db.main.daos

import kotlinx.coroutines.flow.Flow
import app.broadcast.BSMInfoEntity as InfoEntity

interface ExpiringInfoDao {
    /**
     * The caller passes the current time once, so that value stays fixed for as long as the
     * returned Flow is collected.
     */
    fun observeActive(currentTimestamp: Long): Flow<List<InfoEntity>?>

    suspend fun getByBackendAndAccount(backendId: String, accountId: String): InfoEntity?

    suspend fun getByBackendId(backendId: String): InfoEntity?

    suspend fun insertAll(infos: List<InfoEntity>): List<Long>

    suspend fun upsert(info: InfoEntity): Int

    suspend fun deleteByBackendAndAccount(backendId: String, accountId: String): Int

    suspend fun deleteByBackendId(backendId: String): Int

    /**
     * The default is evaluated on each call that omits it, so it uses that call's current time in
     * ms. Implementations inherit this default and cannot redeclare it.
     */
    suspend fun deleteExpiredInfos(expiryCutoff: Long = System.currentTimeMillis()): Int

    suspend fun deleteAll(): Int
}
