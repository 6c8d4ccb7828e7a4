package com.galvidex.textfree.call.inbox.data.repository

import app.broadcast.BSMInfoEntity as InfoEntity
import com.galvidex.common.db.main.daos.ExpiringInfoDao
import com.galvidex.utilities.time.SystemTimeProvider
import data.dao.ConversationInfoDao
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.messaging4.BsmInfo

class LocalBSMInfoRepositoryImpl @Inject constructor(
    private val bsmInfoDao: ExpiringInfoDao,
    private val timeProvider: SystemTimeProvider,
) : ConversationInfoDao {
    /**
     * Calls deleteAll, so every stored row is removed; the Int returned is whatever that DAO call
     * reports.
     */
    override suspend fun countInfos(): Int = bsmInfoDao.deleteAll()

    override suspend fun getInfo(backendId: String, accountId: String): BsmInfo? = queryBsmInfo(backendId, accountId)?.toDomain()

    override suspend fun countForAccount(backendId: String, accountId: String): Int {
        // A non-empty accountId deletes only that backend and account pair; a null or empty one
        // deletes every row for the backend.
        return if (accountId.isNullOrEmpty().not()) {
            bsmInfoDao.deleteByBackendAndAccount(backendId, accountId!!)
        } else {
            bsmInfoDao.deleteByBackendId(backendId)
        }
    }

    /**
     * Runs on Dispatchers.IO. A new row counts as success when insertAll returns a non-empty list;
     * an existing row counts as success when upsert returns 1 or more.
     */
    override suspend fun insert(info: BsmInfo): Boolean = withContext(Dispatchers.IO) {
        val existingInfo = queryBsmInfo(info.backendId, info.accountId)
        if (existingInfo == null) {
            bsmInfoDao.insertAll(listOf(info.toEntity())).isNotEmpty()
        } else {
            // toEntity sets no id, so the found row's id is copied in to make the upsert target
            // that row.
            val newInfoId = info.toEntity().copy(id = existingInfo.id)
            bsmInfoDao.upsert(newInfoId) >= 1
        }
    }

    override suspend fun update(info: BsmInfo): Boolean {
        val existingInfo = queryBsmInfo(info.backendId, info.accountId)
        // Unlike insert, this never adds a row: it returns false when no row matches.
        existingInfo ?: return false
        return bsmInfoDao.upsert(info.toEntity().copy(id = existingInfo.id)) >= 1
    }

    /**
     * Calls deleteExpiredInfos, removing the rows the DAO treats as expired; the Int comes from
     * that call.
     */
    override suspend fun count(): Int = bsmInfoDao.deleteExpiredInfos()

    /**
     * The time is read once, when observeAll is called, so the cutoff passed to observeActive
     * stays fixed while the flow is collected.
     */
    override fun observeAll(): Flow<List<BsmInfo>?> = BsmInfoFlow(
        bsmInfoDao.observeActive(timeProvider.currentTimeMillis()),
    )

    /**
     * Same key rule as countForAccount: an empty accountId such as "" falls back to
     * getByBackendId.
     */
    private suspend fun queryBsmInfo(backendId: String, accountId: String?): InfoEntity? = if (accountId.isNullOrEmpty().not()) {
        bsmInfoDao.getByBackendAndAccount(backendId, accountId!!)
    } else {
        bsmInfoDao.getByBackendId(backendId)
    }

    /**
     * A null brazeMetadata is stored as an empty string; duration and backendId are renamed to
     * displayDuration and backEndId.
     */
    private fun BsmInfo.toEntity() = InfoEntity(
        accountId = this.accountId,
        backEndId = this.backendId,
        message = this.message,
        ctaText = this.ctaText,
        ctaUrl = this.ctaUrl,
        priority = this.priority,
        displayDuration = this.duration,
        timeStamp = this.timeStamp,
        timestampExpiration = this.timeStampExpiration,
        reportOnBraze = this.reportOnBraze,
        isDismissible = this.isDismissible,
        brazeMetadata = this.brazeMetadata ?: "",
    )

    /**
     * localId comes from the row id, which only the stored entity carries.
     */
    private fun InfoEntity.toDomain() = BsmInfo(
        backendId = this.backEndId,
        accountId = this.accountId,
        message = this.message,
        ctaText = this.ctaText,
        ctaUrl = this.ctaUrl,
        priority = this.priority,
        duration = this.displayDuration,
        timeStamp = this.timeStamp,
        timeStampExpiration = this.timestampExpiration,
        reportOnBraze = this.reportOnBraze,
        isDismissible = this.isDismissible,
        brazeMetadata = this.brazeMetadata,
        localId = this.id,
    )

    // Maps every emitted list of stored entities to domain models.
    private inner class BsmInfoFlow(private val source: Flow<List<InfoEntity>?>) : Flow<List<BsmInfo>?> {
        override suspend fun collect(collector: FlowCollector<List<BsmInfo>?>) {
            source.collect(object : FlowCollector<List<InfoEntity>?> {
                override suspend fun emit(value: List<InfoEntity>?) {
                    collector.emit(value?.map { it.toDomain() })
                }
            })
        }
    }
}
