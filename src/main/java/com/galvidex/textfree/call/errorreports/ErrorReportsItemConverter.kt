/*
 * Converts between ErrorReportEntity and ErrorReport in both directions, for a single item or a
 * list. Each conversion copies the same ten fields one by one.
 */
package com.galvidex.textfree.call.errorreports

import error.report.ErrorReportEntity
import javax.inject.Inject

class ErrorReportsItemConverter @Inject constructor() {
    /**
     * Keeps input order, one report per entity; an empty input gives an empty list.
     */
    fun toErrorReports(errorReportEntities: List<ErrorReportEntity>): List<ErrorReport> {
        val errorReports = mutableListOf<ErrorReport>()
        errorReportEntities.forEach { errorReportEntity ->
            errorReports.add(toErrorReport(errorReportEntity))
        }
        return errorReports
    }

    /**
     * Arguments are positional, so their order must match the ErrorReport constructor; swapping
     * two fields of the same type would still compile but put values in the wrong fields.
     */
    fun toErrorReport(errorReportEntity: ErrorReportEntity): ErrorReport {
        return ErrorReport(
            errorReportEntity.id,
            errorReportEntity.timestamp,
            errorReportEntity.utcDate,
            errorReportEntity.errorName,
            errorReportEntity.errorCode,
            errorReportEntity.errorMessage,
            errorReportEntity.operation,
            errorReportEntity.parameters,
            errorReportEntity.body,
            errorReportEntity.version
        )
    }

    /**
     * Mirror of toErrorReport, with the same ten fields in the same positional order, which must
     * match the ErrorReportEntity constructor.
     */
    fun toErrorReportEntity(errorReport: ErrorReport): ErrorReportEntity {
        return ErrorReportEntity(
            errorReport.id,
            errorReport.timestamp,
            errorReport.utcDate,
            errorReport.errorName,
            errorReport.errorCode,
            errorReport.errorMessage,
            errorReport.operation,
            errorReport.parameters,
            errorReport.body,
            errorReport.version
        )
    }

    /**
     * Same shape as toErrorReports: one entity per report, in input order.
     */
    fun toErrorReportEntities(errorReports: List<ErrorReport>): List<ErrorReportEntity> {
        val errorReportEntities = mutableListOf<ErrorReportEntity>()
        errorReports.forEach { errorReport ->
            errorReportEntities.add(toErrorReportEntity(errorReport))
        }
        return errorReportEntities
    }
}
