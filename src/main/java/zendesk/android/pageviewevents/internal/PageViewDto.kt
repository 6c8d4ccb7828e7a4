/*
 * Moshi data class for the page part of a page view event. Its generated adapter maps the
 * pageTitle, navigatorLanguage and userAgent keys.
 */
package zendesk.android.pageviewevents.internal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PageViewDto(
    @Json(name = "pageTitle")
    val pageTitle: String,

    @Json(name = "navigatorLanguage")
    val navigatorLanguage: String,

    @Json(name = "userAgent")
    val userAgent: String
)
