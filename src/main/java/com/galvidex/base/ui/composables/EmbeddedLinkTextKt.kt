package com.galvidex.base.ui.composables

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.Theme

/**
 * Composable for URL-embedded text
 *
 * @param fullText The reg Id for the overall text that the composable will display.
 * @param links The list of EmbeddedLinks for the composable.
 * @param textStyle The TextStyle for the plain text.
 * @param linkStyle The TextStyle for the linked text.
 * @param onLinkClicked The callback for when a link is selected and released.
 * @param modifier The modifier for the composable.
 */
@Composable
@Suppress("LongMethod", "LongParameterList")
fun EmbeddedLinkText(
    modifier: Modifier,
    fullText: Int,
    links: List<EmbeddedLink> = emptyList(),
    textStyle: TextStyle,
    linkStyle: SpanStyle,
    onLinkClicked: (url: String) -> Unit,
) {
    val text = stringResource(fullText)
    // The click handler reads annotations back by this same tag, so both places must use one
    // value.
    val annotation = "URL"
    val annotatedLinkString = buildAnnotatedString {
        append(text)
        for (link in links) {
            val linkText = stringResource(link.textId)
            // Only the first occurrence is linked, so a phrase that also appears earlier in the
            // text is styled there instead. For example, "Read the Terms" with "Terms" gives start
            // 9, end 14.
            val startIndex = text.indexOf(linkText)
            val endIndex = startIndex + linkText.length

            // Link text that is not found in the full text is skipped, so that part gets no style
            // and no link.
            if (startIndex > -1 && endIndex <= text.length) {
                addStyle(
                    style = linkStyle,
                    start = startIndex,
                    end = endIndex,
                )

                addStringAnnotation(
                    tag = annotation,
                    annotation = stringResource(link.urlId),
                    start = startIndex,
                    end = endIndex,
                )
            }
        }
    }

    // A click offset inside an annotated range yields its URL, and clicks on plain text do
    // nothing. Only the first annotation found at that offset is used.
    ClickableText(
        text = annotatedLinkString,
        style = textStyle,
        modifier = modifier,
    ) { clickPosition ->
        annotatedLinkString.getStringAnnotations(
            tag = annotation,
            start = clickPosition,
            end = clickPosition,
        ).firstOrNull()?.let { linkUrl -> onLinkClicked(linkUrl.item) }
    }
}

@Composable
@Suppress("LongParameterList")
fun EmbeddedLinkText(
    modifier: Modifier = Modifier,
    fullText: Int,
    links: List<EmbeddedLink> = emptyList(),
    textColor: Color = Theme.colors.textPrimary,
    linkColor: Color = Theme.colors.link,
    onLinkClicked: (url: String) -> Unit,
) {
    // The link span keeps the same 14sp size, so linked words sit on the same 17sp lines as the
    // plain text.
    val smallRobotoTextStyle = TextStyle(
        color = textColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 17.sp,
    )

    val smallRobotoLinkStyle = SpanStyle(
        color = linkColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
    )

    EmbeddedLinkText(
        modifier = modifier,
        fullText = fullText,
        links = links,
        textStyle = smallRobotoTextStyle,
        linkStyle = smallRobotoLinkStyle,
        onLinkClicked = onLinkClicked,
    )
}
