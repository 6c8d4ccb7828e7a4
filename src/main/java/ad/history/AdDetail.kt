/*
 * Holds one ad history entry's fields as an immutable value, with the request body defaulting to
 * an empty string.
 */
package ad.history

internal data class AdDetail(
    val adUdid: Int,
    val creativeId: String,
    val adProvider: String,
    val adType: String,
    val time: Long,
    val adRequestUrl: String,
    val adRequestBody: String = "",
    val adResponse: String,
    val formattedTrackIdOrDefault: String,
    val tier: String,
    val isTestModeEnabled: Boolean
)
