@file:JvmName("TextViewKt")

package com.galvidex.textfree.call.util.extensions.android

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import app.resources2.ResFont
import app.span.UnderlineClickSpan
import com.galvidex.base.ui.utils.CustomTypefaceSpan

/**
 * Simple util method for creating a span that applies the underline click span.
 *
 * @param textToLink the text which becomes linked and clickable.
 * @param underlined true if linked text should be underlined.
 * @param color the link color.
 * @param linkAction action invoked when the linked text is clicked.
 */
fun TextView.linkText(textToLink: String, underlined: Boolean = false, @ColorInt color: Int = 0, @FontRes fontResId: Int = ResFont.aileron_regular, linkAction: () -> Unit) {
    // Only the first occurrence is linked. If textToLink is absent, the whole text becomes the
    // link. For "Read the terms" with "terms", the range is 9 to 14.
    val spannableString = SpannableString.valueOf(text)
    val range = indexRange(spannableString.toString(), textToLink)
    val start = range.first
    val end = range.second

    spannableString.setSpan(UnderlineClickSpan({ linkAction() }, underlined, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    val typeface = ResourcesCompat.getFont(context, fontResId)
    // When the font cannot be loaded, the link keeps the view's current typeface.
    if (typeface != null) {
        spannableString.setSpan(
            CustomTypefaceSpan(typeface), start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    text = spannableString
    // Without LinkMovementMethod, the click span never receives touches.
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Returns the range of indexes of [substring] in [fullText],
 * or the whole text if it is not found.
 *
 * @param substring the linked text.
 * @return pair of the start and the end indexes.
 */
private fun indexRange(fullText: String, substring: String): Pair<Int, Int> {
    val substringLength = substring.length

    val indexBegin = fullText.indexOf(substring)
    // An empty substring gives 0 to 0, an empty range.
    val indexEnd = fullText.indexOf(substring) + substringLength

    return if (indexBegin < 0) {
        0 to fullText.length
    } else {
        indexBegin to indexEnd
    }
}
