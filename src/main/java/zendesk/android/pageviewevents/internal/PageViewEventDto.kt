/*
 * Moshi data class for a page view event, with a PageViewDto nested under pageView. Every other
 * field is a non-null string mapped to a JSON key of the same name, and the adapter is generated.
 */
package zendesk.android.pageviewevents.internal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PageViewEventDto(
    @Json(name = "url")
    val url: String,

    @Json(name = "buid")
    val buid: String,

    @Json(name = "channel")
    val channel: String,

    @Json(name = "version")
    val version: String,

    @Json(name = "timestamp")
    val timestamp: String,

    @Json(name = "suid")
    val suid: String,

    @Json(name = "pageView")
    val pageView: PageViewDto
)
