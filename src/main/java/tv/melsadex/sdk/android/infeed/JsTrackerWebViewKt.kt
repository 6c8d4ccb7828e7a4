@file:JvmName("JsTrackerWebViewKt")

package tv.melsadex.sdk.android.infeed

internal fun String.stripHtml() = removeTags()

/**
 * "<b>a()</b>" becomes "a()"; an unclosed "<" is kept.
 */
private fun String.removeTags() = this.replace(Regex("<[^>]*>"), "")
