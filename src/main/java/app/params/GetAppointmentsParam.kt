/*
 * Optional start, end and limit for an appointments request; each defaults to null.
 */
package app.params

data class GetAppointmentsParam(
    val start: Long? = null,
    val end: Long? = null,
    val limit: Int? = null
)
