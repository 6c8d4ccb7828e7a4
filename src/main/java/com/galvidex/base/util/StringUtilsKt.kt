/*
 * Collects standalone string and Spannable helpers: whitespace-insensitive comparison, Base64
 * encoding, UTC-to-zone time formatting, URL checks, link restyling and small text transforms.
 * replaceUrlSpansNoUnderline changes the Spannable in place and returns that same object.
 */
package com.galvidex.base.util

import android.text.Spannable
import android.text.style.URLSpan
import android.util.Base64
import androidx.core.util.PatternsCompat
import java.nio.charset.StandardCharsets
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * True when the strings differ after both ends are trimmed; whitespace inside the strings still
 * counts.
 */
fun String.differsIgnoringWhitespace(originalValue: String): Boolean = originalValue.trim() != this.trim()

fun String.toBase64(): String {
    val dataString = this
    val data: ByteArray = dataString.toByteArray(StandardCharsets.UTF_8)
    // NO_WRAP keeps the encoded output on a single line, with no line terminators.
    return Base64.encodeToString(data, Base64.NO_WRAP)
}

fun String.formatUtcDateTime(format: String, targetTimeZone: String): String {
    val dateFormat = "yyyy-MM-dd HH:mm:ss"

    // The input must match yyyy-MM-dd HH:mm:ss, or parsing throws. For example, 12:00:00 in UTC
    // becomes 13:00:00 for a zone one hour ahead.
    val result = LocalDateTime.parse(this, DateTimeFormatter.ofPattern(dateFormat))
        .atZone(ZoneId.of("UTC"))
        .toInstant()
        .atZone(ZoneId.of(targetTimeZone))
        .toLocalDateTime()

    return DateTimeFormatter.ofPattern(format, Locale.ENGLISH).format(result)
}

/**
 * Strings shorter than four characters are rejected before the regex runs.
 */
fun String.isWebUrl() = this.length >= 4 && PatternsCompat.WEB_URL.matcher(this).matches()
fun String.isHttpsUrl() = this.startsWith(prefix = "https://", ignoreCase = true)

fun String.isFileUrl() = this.startsWith(prefix = "file://", ignoreCase = true)
fun String.stripFilePrefix() = this.replace("file://", "")

fun Spannable.replaceUrlSpansNoUnderline(): Spannable {
    val spans = this.getSpans(0, length, URLSpan::class.java)

    spans.forEach { span ->
        val start = getSpanStart(span)
        val end = getSpanEnd(span)
        // Start, end and flags are read before the span is removed, because they can no longer be
        // looked up afterward.
        val flags = getSpanFlags(span)
        removeSpan(span)
        setSpan(URLSpanNoUnderline(span.url), start, end, flags)
    }

    return this
}

fun String.collapseNewlines(replacement: String) = this.replace(Regex("\n+"), replacement)

/**
 * Each match becomes charReplacement repeated oldValue.length times, so "abc" with "*" turns into
 * "***".
 */
fun String.replaceWithPadding(oldValue: String, charReplacement: String): String =
    replace(oldValue, charReplacement.repeat(oldValue.length))

/**
 * Cuts at the first occurrence of each delimiter in turn. For example, "a.b?c" with "?" and then
 * "." gives "a.b" and then "a".
 */
fun String.removeSuffixes(vararg delimiters: String) =
    delimiters.fold(this) { current, delimiter ->
        current.substringBefore(delimiter)
    }

fun String.toPairOf(): Pair<String, String> {
    return this to this
}

/**
 * Null or non-numeric input yields -1.
 */
fun String?.parseLongOrDefault() = this?.toLongOrNull() ?: -1L
