/*
 * Wraps a list of error reports as a single request parameter.
 */
package params

import com.galvidex.textfree.call.errorreports.ErrorReport

data class ErrorReportRequestParam(var errorReports: List<ErrorReport>)
