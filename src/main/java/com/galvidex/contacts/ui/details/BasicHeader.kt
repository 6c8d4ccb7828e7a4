/*
 * Draws a fixed-height contact header with the name, company and job title stacked on the left and
 * an avatar on the right, separated and edged by equal spacers. Text lines whose value is blank
 * are left out. When the full name is blank, the company and job title move up to the title style.
 * The whole row merges into one accessibility node whose description joins the full name and
 * company. The avatar receives the name parts, picture URL, blocked flag and image loader
 * unchanged.
 */
package com.galvidex.contacts.ui.details

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import com.galvidex.base.ui.composables.Avatar
import com.galvidex.base.ui.theme.Theme

@Composable
fun BasicHeader(
    modifier: Modifier = Modifier,
    firstName: String = "",
    lastName: String = "",
    fullName: String = "",
    companyName: String = "",
    jobTitle: String = "",
    pictureUrl: String = "",
    imageLoader: ImageLoader? = null,
    isBlocked: Boolean = false,
) {
    // One gap value is shared by the leading, middle and trailing spacers, so the row stays
    // symmetric around the avatar.
    val space = 16.dp
    // The height stays fixed however many text lines appear, and each line is held to one line
    // with an ellipsis.
    val rowHeight = 92.dp

    Surface(
        modifier = modifier,
        color = Theme.colors.background,
    ) {
        // Merging descendants makes screen readers read the row as one item with the description
        // below; the job title is not part of that description.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(rowHeight)
                .semantics(
                    mergeDescendants = true
                ) {
                    // Both values are inserted as given, so a blank company name leaves the full
                    // name followed by a trailing comma and space.
                    contentDescription = "$fullName, $companyName"
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(
                modifier = Modifier.size(space)
            )
            // The weight gives the text column whatever width the spacers and avatar leave, so
            // long text is ellipsized rather than pushing the avatar out of the row.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // Without a full name, the remaining lines take the title style
                var detailsStyle = HeaderTextStyles.subtitle
                // isNotBlank treats whitespace-only names as missing, the same as empty ones.
                if (fullName.isNotBlank()) {
                    Text(
                        text = fullName,
                        color = Theme.colors.onBackground,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = HeaderTextStyles.title,
                    )
                } else {
                    // For example, a blank full name with company "Acme" makes "Acme" the first
                    // line, drawn in the title style.
                    detailsStyle = HeaderTextStyles.title
                }

                if (companyName.isNotBlank()) {
                    Text(
                        text = companyName,
                        color = Theme.colors.onBackground,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = detailsStyle,
                    )
                }
                // With a full name, company and job title both set, three lines share the fixed
                // row height, and the last two use the subtitle style.
                if (jobTitle.isNotBlank()) {
                    Text(
                        text = jobTitle,
                        color = Theme.colors.onBackground,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = detailsStyle,
                    )
                }
            }
            Spacer(
                modifier = Modifier.size(space)
            )
            Avatar(
                firstName = firstName,
                lastName = lastName,
                pictureUrl = pictureUrl,
                isBlocked = isBlocked,
                imageLoader = imageLoader,
            )
            Spacer(
                modifier = Modifier.size(space)
            )
        }
    }
}
