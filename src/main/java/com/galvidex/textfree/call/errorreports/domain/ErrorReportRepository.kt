/*
 * Declares suspending storage for error reports: insert, read the newest, count, list all, and
 * delete those before a timestamp.
 */
package com.galvidex.textfree.call.errorreports.domain

import com.galvidex.textfree.call.errorreports.ErrorReport

interface ErrorReportRepository {

    suspend fun insertErrorReport(errorReport: ErrorReport): Long

    suspend fun getLatestErrorReport(): ErrorReport?

    suspend fun getErrorReportCount(): Int

    suspend fun deleteErrorReportsBefore(timestamp: Long)

    suspend fun getAllErrorReports(): List<ErrorReport>

}
