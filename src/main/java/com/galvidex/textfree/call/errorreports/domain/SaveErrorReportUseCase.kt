/*
 * Stores an incoming error report and, when error reporting is enabled and the network is
 * connected, uploads every stored report if more than 20 are queued or the newest is over 24 hours
 * old. invoke is the entry point, tryToSendReport checks the gates, areLogsOldEnough tests the
 * age, and sendErrorReports uploads and then prunes the repository up to the timestamp the server
 * response returns.
 */
package com.galvidex.textfree.call.errorreports.domain

import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.AnalyticsPreferences
import com.galvidex.textfree.call.errorreports.ErrorReport
import com.galvidex.textfree.call.net.PingerRequestProvider
import com.galvidex.textfree.call.net.requests.log.ErrorReportRequest
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.time.SystemTimeProvider
import params.ErrorReportRequestParam
import javax.inject.Inject

class SaveErrorReportUseCase @Inject constructor(
    private val errorReportsRepository: ErrorReportRepository,
    private val analyticsPreferences: AnalyticsPreferences,
    private val networkUtils: NetworkUtils,
    private val pingerLogger: PingerLogger,
    private val systemTimeProvider: SystemTimeProvider,
    private val pingerRequestProvider: PingerRequestProvider,
) {

    /**
     * Returns false on an empty store; e.g. a newest report stamped 90,000,000 ms ago exceeds
     * 86,400,000 ms and yields true.
     */
    private suspend fun areLogsOldEnough(): Boolean {
        val latestErrorReport = errorReportsRepository.getLatestErrorReport() ?: return false
        val currentSystemTime = systemTimeProvider.currentTimeMillis()

        return currentSystemTime - latestErrorReport.timestamp > 1000 * 60 * 60 * 24 // 24 hours in milli seconds
    }

    /**
     * Uploads the whole store in one request; if obj is not an ErrorReportRequest.Response,
     * nothing is deleted and the reports stay for a later attempt.
     */
    private suspend fun sendErrorReports() {
        val errorReports = errorReportsRepository.getAllErrorReports()

        if (errorReports.isNotEmpty()) {
            // send the reports to the backend
            val response = pingerRequestProvider.callRequest(
                ERROR_REPORT_REQUEST_ID,
                ErrorReportRequestParam(errorReports)
            ).obj as? ErrorReportRequest.Response

            // if successfully sent, delete the reports up to the returned timestamp
            if (response != null) {
                errorReportsRepository.deleteErrorReportsBefore(response.timestamp)
            }
        }
    }

    private suspend fun tryToSendReport() {
        val isErrorReportingEnabled = analyticsPreferences.isErrorReportingEnabled()

        if (!isErrorReportingEnabled || !networkUtils.isNetworkConnected()) {
            val reason =
                if (!isErrorReportingEnabled) "error reporting disabled" else "has NO data connection"

            pingerLogger.logInfo("Error reports cannot be sent: reason =  $reason")
            return
        }

        val errorReportCount = errorReportsRepository.getErrorReportCount()

        // The count must exceed 20, so exactly 20 queued reports are sent only when the newest is
        // over a day old; the age query runs only when the count check fails.
        if (errorReportCount > ERROR_REPORT_SEND_THRESHOLD || areLogsOldEnough()) {
            sendErrorReports()
            pingerLogger.logInfo("Error reports being sent...")
        } else {
            pingerLogger.logInfo("Error reports cannot be sent: reason = not old enough or not too many.")
        }
    }

    suspend operator fun invoke(errorReport: ErrorReport?, tryToSend: Boolean = true) {
        if (errorReport != null) {
            // Inserted before any send attempt, so the new report is part of the count and the
            // upload.
            errorReportsRepository.insertErrorReport(errorReport)
        }

        if (!tryToSend) return

        tryToSendReport()
    }

    private companion object {
        const val ERROR_REPORT_REQUEST_ID = "error_report_request"
        const val ERROR_REPORT_SEND_THRESHOLD = 20
    }

}
