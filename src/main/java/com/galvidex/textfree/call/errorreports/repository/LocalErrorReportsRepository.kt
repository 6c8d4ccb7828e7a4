/*
 * Stores error reports through the DAO, converting each report to an entity on the way in and each
 * entity back into a report on the way out with the injected converter. Every method is a suspend
 * call that forwards to a single DAO method and returns its result as is.
 */
package com.galvidex.textfree.call.errorreports.repository

import app.errors.dao.ErrorReportDao
import com.galvidex.textfree.call.errorreports.ErrorReport
import com.galvidex.textfree.call.errorreports.ErrorReportsItemConverter
import com.galvidex.textfree.call.errorreports.domain.ErrorReportRepository
import javax.inject.Inject

/**
 * Keeps the error reports in the logging database, converting them to and from its entities.
 */
class LocalErrorReportsRepository @Inject constructor(
    private val errorReportDao: ErrorReportDao,
    private val errorReportsItemConverter: ErrorReportsItemConverter
) : ErrorReportRepository {

    /**
     * The Long is whatever the DAO's insert returns for the converted entity.
     */
    override suspend fun insertErrorReport(errorReport: ErrorReport): Long =
        errorReportDao.insert(errorReportsItemConverter.toErrorReportEntity(errorReport))

    /**
     * A null from the DAO stays null and never reaches the converter.
     */
    override suspend fun getLatestErrorReport(): ErrorReport? =
        errorReportDao.getLatest()?.let { errorReportsItemConverter.toErrorReport(it) }

    override suspend fun getErrorReportCount(): Int = errorReportDao.getCount()

    /**
     * Which reports count as before the timestamp, and in what unit, is decided by the DAO's
     * query.
     */
    override suspend fun deleteErrorReportsBefore(timestamp: Long) {
        errorReportDao.deleteBefore(timestamp)
    }

    /**
     * The whole entity list goes through the converter in one call.
     */
    override suspend fun getAllErrorReports(): List<ErrorReport> =
        errorReportsItemConverter.toErrorReports(errorReportDao.getAll())
}
