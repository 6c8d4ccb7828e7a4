package com.galvidex.base.ui.composables

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.galvidex.base.R
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.getAileronFontFamily

/**
 * Composable for clickable links in the terms and privacy policy text
 *
 * @param fullLegalText The reg Id for the overall text that the composable will display.
 * @param annotatedTexts The links and corresponding text region Ids that can be clicked.
 * @param textStyle The TextStyle for the not clickable text.
 * @param linkStyle The TextStyle for the clickable text.
 * @param openWebLink The callback for when a link is selected and released.
 * @param modifier The modifier for the composable.
 */
@Composable
@Suppress("LongMethod", "LongParameterList")
fun LegalText(
    modifier: Modifier = Modifier,
    fullLegalText: Int = R.string.generic_legal_text,
    annotatedTexts: List<EmbeddedLink> = listOf(
        EmbeddedLink(
            textId = R.string.terms_of_service,
            urlId = R.string.terms_of_service_link,
        ),
        EmbeddedLink(
            textId = R.string.privacy_policy,
            urlId = R.string.privacy_policy_link,
        ),
    ),
    textStyle: TextStyle =
        TextStyle(
            color = Theme.colors.textSecondary,
            fontSize = 12.sp,
            fontFamily = getAileronFontFamily(),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        ),
    linkStyle: SpanStyle =
        SpanStyle(
            color = Theme.colors.link,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textDecoration = TextDecoration.Underline,
        ),
    openWebLink: (url: String) -> Unit,
) {
    val completeLegalText = stringResource(fullLegalText)
    // The click handler looks annotations up by this tag, so both places must use the same value.
    val tag = "URL"
    val annotatedLinkString = buildAnnotatedString {
        append(completeLegalText)
        for (annotatedText in annotatedTexts) {
            val text = stringResource(annotatedText.textId)
            // Only the first match is linked, even when it falls inside a longer word. For
            // example, "See Terms" with "Terms" gives range 4 until 9.
            val startIndex = completeLegalText.indexOf(text)
            // A term missing from the full legal text is skipped, so it gets no style and no link.
            if (startIndex < 0) continue

            val endIndex = startIndex + text.length
            addStyle(
                style = linkStyle,
                start = startIndex,
                end = endIndex,
            )

            // The annotation stores the resolved URL string, which the click handler passes
            // straight to openWebLink.
            addStringAnnotation(
                tag = tag,
                annotation = stringResource(annotatedText.urlId),
                start = startIndex,
                end = endIndex,
            )
        }
    }

    // Tapping outside every annotated range calls nothing. Where ranges overlap, only the first
    // annotation returned is opened.
    ClickableText(
        modifier = modifier,
        text = annotatedLinkString,
        style = textStyle,
    ) { clickPosition ->
        annotatedLinkString.getStringAnnotations(
            tag = tag,
            start = clickPosition,
            end = clickPosition,
        ).firstOrNull()?.let { string -> openWebLink(string.item) }
    }
}
