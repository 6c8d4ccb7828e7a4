/*
 * Shows a chat message as Compose text in which web links, e-mail addresses, map addresses and
 * phone numbers found by Android's Linkify are underlined and tagged with their URL. A tap or long
 * press is turned into a character offset and widened to the word around it. The link annotation
 * over that word is then looked up and passed to the callbacks. The layout that makes this lookup
 * possible is captured from Text's onTextLayout into remembered state, so gestures before the
 * first layout do nothing.
 */
package com.galvidex.common.conversation.compose

import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Patterns
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

@Composable
fun LinkClickableText(
    modifier: Modifier = Modifier,
    message: String,
    textColor: Color,
    onClick: (String) -> Unit,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    onLongClick: ((String?) -> Unit?)? = null,
) {
    // Built on every recomposition because it is not remembered; the link color reuses the body
    // text color and only the underline sets links apart.
    val annotatedString = buildLinkedText(
        message = message,
        linkStyle = SpanStyle(
            color = textColor,
            textDecoration = TextDecoration.Underline
        )
    )

    val interactionSource = remember { MutableInteractionSource() }
    // Stays null until Text reports its first layout; until then both tap handlers skip the
    // lookup.
    val textLayout = remember { mutableStateOf<TextLayoutResult?>(null) }

    val pressModifier = Modifier.Companion.indication(
        interactionSource = interactionSource,
        indication = LocalIndication.current
    )

    // pointerInput restarts the gesture block whenever any key changes, so the handlers never keep
    // an old string or old callbacks.
    val clickableModifier = pressModifier.pointerInput(textLayout, annotatedString, onClick, onLongClick) {
        // onPress emits the press and its release at once, so the indication flashes on every
        // touch, links or not.
        detectTapGestures(
            onLongPress = { pos ->
                textLayout.value?.let { layout ->
                    val wordRange = layout.getWordBoundary(layout.getOffsetForPosition(pos))
                    // A link is found if its annotation overlaps the word range: tapping inside
                    // "example.com" hits the annotation spanning the whole address.
                    val link = annotatedString.getLinkTag(wordRange.start, wordRange.end)
                    // Long press is reported even when no link is under the pointer
                    onLongClick?.invoke(link)
                }
            },
            onTap = { pos ->
                textLayout.value?.let { layout ->
                    val wordRange = layout.getWordBoundary(layout.getOffsetForPosition(pos))
                    // Taps on plain text are ignored because the lookup returns null.
                    annotatedString.getLinkTag(wordRange.start, wordRange.end)?.let(onClick)
                }
            },
            onPress = { pos ->
                val press = PressInteraction.Press(pos)
                interactionSource.emit(press)
                interactionSource.emit(PressInteraction.Release(press))
            }
        )
    }

    // The caller's modifier is chained after the gesture and indication modifiers.
    Text(
        modifier = clickableModifier.then(modifier),
        text = annotatedString,
        color = textColor,
        fontSize = 16.sp,
        onTextLayout = { layoutResult ->
            textLayout.value = layoutResult
            onTextLayout.invoke(layoutResult)
        },
    )
}

private const val LINK_TAG = "link_tag"

private fun AnnotatedString.getLinkTag(
    start: Int,
    end: Int
): String? {
    // Returns the first overlapping link annotation, or null when none overlaps.
    return getStringAnnotations(
        tag = LINK_TAG,
        start = start,
        end = end
    ).firstOrNull()?.item
}

private fun buildLinkedText(
    message: String,
    linkStyle: SpanStyle,
): AnnotatedString = buildAnnotatedString {
    // The plain text is appended first; the spans come from a separate SpannableString of the same
    // text, so their offsets line up.
    append(message)

    // The second pass prefixes matched phone numbers with "tel:".
    val spannableString = SpannableString(message).apply {
        // Find URLs, e-mail and map addresses
        Linkify.addLinks(this, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.MAP_ADDRESSES)
        // Find Phone Numbers
        Linkify.addLinks(this, Patterns.PHONE, "tel:")
    }

    val urlSpans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)

    urlSpans.forEach { span ->
        val start = spannableString.getSpanStart(span)
        val end = spannableString.getSpanEnd(span)

        addStyle(linkStyle, start, end)
        // The annotation carries the span's URL, which becomes the string onClick receives.
        addStringAnnotation(LINK_TAG, span.url, start, end)
    }
}
