/*
 * Renders a message's link previews as a column of tappable cards, aligned to the start for
 * incoming messages and to the end otherwise. Each preview that passes LinkPreviewValidator
 * becomes one card holding an optional image, an optional title and description, and a site line
 * that falls back to the URL. The card merges its children into one accessibility node whose
 * description comes from buildContentDescription, and a tap passes the preview's URL to onClick.
 */
package com.galvidex.common.conversation.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.galvidex.base.ui.theme.Theme
import linkpreview.LinkPreviewModel
import linkpreview.LinkPreviewValidator
import app.broadcast.MessageDirection
import app.resources.StringIds

/**
 * The same shape is used for both clipping and the border, so the border's corners match the
 * clipped content.
 */
private val cardShape = RoundedCornerShape(12.dp)

@Composable
fun LinkPreview(
    previews: List<LinkPreviewModel>,
    direction: MessageDirection,
    onClick: (String) -> Unit,
) {
    // An empty list emits nothing at all; a non-empty list whose previews all fail validation
    // still emits the padded but empty column.
    if (previews.isEmpty()) return

    // Only MessageDirection.IN aligns to the start; every other direction aligns cards to the end.
    val alignment = if (direction == MessageDirection.IN) {
        Alignment.Start
    } else {
        Alignment.End
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        horizontalAlignment = alignment,
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // Previews rejected by LinkPreviewValidator.isValid are skipped without any placeholder,
        // so the number of cards can be smaller than previews.size.
        previews.filter {
            LinkPreviewValidator.isValid(it)
        }.forEach { preview ->
            val contentDescription = buildContentDescription(preview)
            // Every card gets this same test tag, so tests tell cards apart by index rather than
            // by tag.
            val cardDescription = "Link Preview Card"

            // The card takes two thirds of the parent width, so in a 360dp-wide column it is 240dp
            // wide. Clipping comes before clickable, so the press ripple stays inside the rounded
            // corners.
            val cardModifier = Modifier
                .fillMaxWidth(0.66f)
                .wrapContentHeight()
                .testTag(cardDescription)
                .clip(cardShape)
                .border(1.dp, Theme.colors.border, cardShape)
                .semantics(mergeDescendants = true) {
                    // The explicit this is needed because the local val has the same name as the
                    // semantics property and would otherwise shadow it.
                    this.contentDescription = contentDescription
                }
                .clickable { onClick.invoke(preview.url) }

            Column(
                modifier = cardModifier,
            ) {
                Column {
                    // The image is drawn only for a non-blank imageUrl. Its height follows the 1.5
                    // ratio, so a 240dp-wide card gets a 160dp-tall image, cropped to fill. The
                    // card background colour shows until loading finishes, and the null
                    // description leaves the merged card description as the only spoken text.
                    if (preview.imageUrl.isNotBlank()) {
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(preview.imageUrl)
                                .crossfade(true)
                                .build(),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1.5f)
                                .testTag("Link Preview Image"),
                            placeholder = ColorPainter(Theme.colors.cardBackground),
                            contentScale = ContentScale.Crop,
                        )
                    }
                    // The text block is padded separately from the image, so the image reaches the
                    // card's edges.
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        // A blank title is left out entirely rather than drawn as an empty line,
                        // so the spacing does not open up a gap.
                        preview.title.takeIf { it.isNotBlank() }?.let { title ->
                            Text(
                                text = title,
                                modifier = Modifier
                                    .testTag("Link Preview Title"),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                style = TextStyle(
                                    color = Theme.colors.textPrimary,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.SemiBold,
                                ),
                            )
                        }

                        // The description follows the same rule as the title: it is shown only
                        // when not blank and is cut to two lines with an ellipsis.
                        preview.description.takeIf { it.isNotBlank() }?.let { description ->
                            Text(
                                text = description,
                                modifier = Modifier
                                    .testTag("Link Preview Description"),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                style = TextStyle(
                                    color = Theme.colors.textPrimary,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal,
                                ),
                            )
                        }

                        // Falls back to the URL when no site name is known.
                        Text(
                            text = preview.siteName.ifEmpty { preview.url },
                            modifier = Modifier
                                .testTag("Link Preview Site"),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = TextStyle(
                                color = Theme.colors.textSecondary,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal,
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * stringResource is composable, so this builder must itself be composable and run during
 * composition. The title, description and site fragments are joined in that order, with no
 * separator, after the prefix and one space. For example, a title alone gives prefix + " " + title
 * fragment.
 */
@Composable
private fun buildContentDescription(preview: LinkPreviewModel): String {
    // The string stays empty only when all three fields are blank.
    var description = ""

    if (preview.title.isNotBlank()) {
        description += stringResource(
            StringIds.cd_link_preview_title,
            preview.title
        )
    }

    if (preview.description.isNotBlank()) {
        description += stringResource(
            StringIds.cd_link_preview_description,
            preview.description
        )
    }

    if (preview.siteName.isNotBlank()) {
        description += stringResource(
            StringIds.cd_link_preview_site,
            preview.siteName
        )
    }

    val prefix = stringResource(StringIds.cd_link_preview_prefix)

    // When nothing was added, the spoken text falls back to the prefix followed by the
    // details-unavailable string.
    return if (description.isNotBlank()) {
        prefix + " " + description
    } else {
        prefix + " " + stringResource(StringIds.cd_link_preview_details_unavailable)
    }
}
