/*
 * Copies a Spanned's text into a Compose AnnotatedString, carrying over only foreground color
 * spans at their original ranges.
 */
package app.ui.ext

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle

fun Spanned.toAnnotatedString() = AnnotatedString.Builder().run {
    append(this@toAnnotatedString.toString())
    // Every span is fetched, but any span type other than ForegroundColorSpan is skipped silently.
    getSpans(0, this@toAnnotatedString.length, Any::class.java).forEach {
        val start = this@toAnnotatedString.getSpanStart(it)
        val end = this@toAnnotatedString.getSpanEnd(it)
        when (it) {
            is ForegroundColorSpan -> {
                addStyle(SpanStyle(color = Color(it.foregroundColor)), start, end)
            }
        }
    }
    toAnnotatedString()
}
