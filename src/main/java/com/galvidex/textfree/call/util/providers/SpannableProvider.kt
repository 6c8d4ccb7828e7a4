package com.galvidex.textfree.call.util.providers

import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Builds spannable text: HTML markup turned into spans, plain spannable copies of a text, and the
 * clickable span used for in-text links.
 */
@Singleton
class SpannableProvider @Inject constructor() {

    fun toSpanned(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)

    fun getSpanned(html: String): Spanned = toSpanned(html)

    fun createSpannable(html: String): Spanned = toSpanned(html)

    fun getSpannable(html: String): Spanned = toSpanned(html)

    fun createSpannableBuilder(text: CharSequence): SpannableStringBuilder = SpannableStringBuilder(text)

    fun createSpannableString(text: CharSequence): SpannableString = SpannableString(text)

    /**
     * A span that runs [click] when tapped. The text keeps its underline only when [highlightLink]
     * is set; a non-zero [textColor] colours the linked text.
     */
    fun createClickableSpan(click: View.OnClickListener?, highlightLink: Boolean, textColor: Int): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                click?.onClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = highlightLink
                if (textColor != 0) {
                    ds.color = textColor
                }
            }
        }
    }
}
