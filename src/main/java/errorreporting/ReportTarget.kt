package errorreporting

/**
 * Where [ErrorReporter] sends a report.
 */
enum class ReportTarget {
    CONSOLE
}
