/*
 * Paging input; defaults are page size 0 and no before cursor.
 */
package app.paging

data class GetLatestCommunicationsParam(
    val pageSize: Int = 0,
    val before: String? = null
)
