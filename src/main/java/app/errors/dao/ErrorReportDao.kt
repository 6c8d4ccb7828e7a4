package app.errors.dao

import error.report.ErrorReportEntity

/**
 * Room DAO over the logging database's error_reports table. Its implementation is
 * ErrorReportDao_Impl, made by LoggingDatabase_Impl.
 */
interface ErrorReportDao {

    suspend fun insert(errorReport: ErrorReportEntity): Long

    /**
     * The report with the greatest timestamp, or null when the table is empty.
     */
    suspend fun getLatest(): ErrorReportEntity?

    suspend fun getCount(): Int

    /**
     * Deletes the reports whose timestamp is at or before [timestamp].
     */
    suspend fun deleteBefore(timestamp: Long)

    suspend fun getAll(): List<ErrorReportEntity>
}
