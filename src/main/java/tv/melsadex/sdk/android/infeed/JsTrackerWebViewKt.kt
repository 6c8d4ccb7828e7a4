/*
 * Removes HTML start, end and self-closing tags from strings, keeping the text between them.
 */
@file:JvmName("JsTrackerWebViewKt")

package tv.melsadex.sdk.android.infeed

internal fun String.stripHtml() = removeTags()

/**
 * For example "<b class='x'>hi</b>" becomes "hi".
 */
private fun String.removeTags() = this.replace(Regex("""</?[a-zA-Z][a-zA-Z0-9]*(\s+[a-zA-Z_:][-a-zA-Z0-9_:.]*(\s*=\s*("[^"]*"|'[^']*'|[^\s<>"'=`]+))?)*\s*/?>"""), "")
