/*
 * Sets text on TextViews and moves plain text to and from the system clipboard. applyHighlight
 * puts a typeface span over the first case-insensitive match of a substring. It can also append a
 * vanity hint. HTML strings become Spanned through SpannableProvider, both for plain text and for
 * the vanity note built from a string resource. highlight, copyToClipboard and getPasteContent
 * just forward to applyHighlight, copyText and getClipboardText.
 */
package com.galvidex.textfree.call.util.helpers

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.widget.TextView
import com.galvidex.textfree.call.util.providers.SpannableProvider
import com.galvidex.textfree.call.util.providers.UiComponentsProvider
import com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import app.resources.StringIds

@Singleton
class TextConverter @Inject constructor(
    private val spannableProvider: SpannableProvider,
    private val application: Application,
    private val uiComponentsProvider: UiComponentsProvider,
    private val vanityPhoneNumberFormatter: VanityPhoneNumberFormatter
) {

    fun highlight(textView: TextView, span: TypefaceSpan?, fullString: String?, substring: String?) {
        applyHighlight(textView, span, fullString, substring)
    }

    fun applyHighlight(
        textView: TextView,
        span: TypefaceSpan?,
        fullString: String?,
        substring: String?,
        isNumberSearch: Boolean = false,
        startIndexParam: Int? = null,
        endIndexParam: Int? = null
    ) {
        // The builder is made before any checks, so the TextView is always set, even to empty text
        // for a null string.
        val spannableString = spannableProvider.createSpannableBuilder(fullString.orEmpty())

        if (fullString != null && fullString.isNotEmpty() && substring != null && substring.isNotEmpty()) {
            // Locale.ROOT keeps matching the same in every locale; for "Hello World" and "world"
            // the start is 6 and the end 11.
            val startIndex = startIndexParam ?: fullString.lowercase(Locale.ROOT).indexOf(
                substring.lowercase(
                    Locale.ROOT
                )
            )

            // A caller-supplied end wins over the one derived from the substring length.
            val endIndex = endIndexParam ?: (startIndex + substring.length)

            // No span is set when there is no match (start -1) or the end runs past the text.
            if (startIndex >= 0 && span != null && endIndex <= fullString.length) {
                spannableString.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (isNumberSearch) {
                    // The vanity hint is appended only when the span was applied.
                    spannableString.append(vanityPhoneNumberFormatter.formatVanityHint(fullString))
                }
            }
        }
        textView.text = spannableString
    }

    /**
     * Sets text, with its HTML markup turned into spans, on textView; a null or empty text shows
     * as empty text.
     */
    fun setConvertedText(textView: TextView, text: String?) {
        textView.text = if (text.isNullOrEmpty()) "" else spannableProvider.toSpanned(text)
    }

    fun copyToClipboard(textToCopy: String) {
        copyText(textToCopy = textToCopy)
    }

    /**
     * The clip label defaults to "info" when callers pass only the text.
     */
    fun copyText(label: String = "info", textToCopy: String) {
        val clipboard: ClipboardManager = application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = uiComponentsProvider.createPlainClip(label, textToCopy)
        clipboard.setPrimaryClip(clip)
    }

    fun buildVanityNote(vanityNumber: String?, pingerNumber: String?): Spanned {
        // The hint is shown only when the formatter finds a non-empty vanity suffix; otherwise an
        // empty string fills its slot.
        val vanityHint = if (vanityNumber != null && !vanityPhoneNumberFormatter.getVanitySuffix(vanityNumber).isNullOrEmpty()) {
            vanityPhoneNumberFormatter.formatVanityHint(vanityNumber)
        } else ""
        val formattedVanity = vanityPhoneNumberFormatter.formatVanityOrPingerNumber(vanityNumber, pingerNumber)
        // Format arguments go in order: brand name, formatted number, then the hint.
        val htmlString = application.getString(
            StringIds.pinger_assign_number,
            application.getString(StringIds.brand_name),
            formattedVanity,
            vanityHint
        )
        return spannableProvider.toSpanned(htmlString)
    }

    /** Same as [getClipboardText]. */
    fun getPasteContent(): String = getClipboardText()

    fun getClipboardText(): String {
        val clipboard: ClipboardManager = application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        var clipboardText = ""
        val primaryClip = clipboard.primaryClip
        if (primaryClip != null) {
            // Only the first clip item is read; a missing or empty text yields "".
            val firstClip = primaryClip.getItemAt(0)
            if (firstClip != null && firstClip.text != null && firstClip.text.isNotEmpty()) {
                clipboardText = firstClip.text.toString()
            }
        }
        return clipboardText
    }
}
