package error.report

/**
 * class representing a saved error report
 *
 */
data class ErrorReportEntity(
    val id: Int?,
    val timestamp: Long,
    val utcDate: String?,
    val errorName: String?,
    val errorCode: Int?,
    val errorMessage: String?,
    val operation: String?,
    val parameters: String?,
    val body: String?,
    val version: String?
)
