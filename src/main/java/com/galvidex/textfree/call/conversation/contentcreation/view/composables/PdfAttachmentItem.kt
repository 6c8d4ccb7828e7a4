/*
 * Renders a removable file attachment card: a rounded card, centered in its row and capped at
 * 230dp wide, showing a file icon and the file name, with a small close icon pinned to the
 * top-right corner. Tapping that icon calls onClose. The name row merges its children into one
 * accessibility node described by fileName, and the close icon is announced as a button.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.ResDrawable
import app.resources2.ResString
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.getAileronFontFamily

/**
 * fileName is shown as given and reused as the row's accessibility description; onClose defaults
 * to a no-op, so a caller that omits it gets a close icon that does nothing when tapped.
 */
@Composable
fun PdfAttachmentItem(
    fileName: String,
    onClose: () -> Unit = {},
) {
    // The outer box spans the full width and centers the card, so a card narrower than the row
    // sits in the middle.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The card can shrink to its content but never grows past 230dp, and stays at least 54dp
        // tall; the inner row fills that height and then wraps its own, which centers short
        // content vertically.
        Box(
            modifier = Modifier
                .background(Theme.colors.cardBackground, RoundedCornerShape(12.dp))
                .widthIn(min = 0.dp, max = 230.dp)
                .heightIn(min = 54.dp)
        ) {
            // clickable comes before padding and size, so the touch area takes in the 6dp padding:
            // 18 + 6 + 6 = 30dp square.
            Icon(
                painter = painterResource(ResDrawable.ic_clear),
                contentDescription = stringResource(ResString.cd_close),
                modifier = Modifier
                    .semantics {
                        // Marks the icon as a button for accessibility services, alongside its
                        // close description.
                        role = Role.Button
                    }
                    .clickable { onClose() }
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .size(18.dp),
                tint = Theme.colors.onSurface,
            )
            // End padding leaves room for the close button in the corner
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .wrapContentHeight()
                    .padding(start = 12.dp, top = 8.dp, end = 32.dp, bottom = 8.dp)
                    .semantics(mergeDescendants = true) { contentDescription = fileName },
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // No description here because the merged row already reads out fileName.
                Icon(
                    painter = painterResource(ResDrawable.ic_file),
                    contentDescription = null,
                    tint = Theme.colors.iconTint,
                )
                // With the default 24dp icon, the text gets about 230 - 12 - 32 - 24 - 10 = 152dp;
                // longer names wrap once, then end in an ellipsis.
                Text(
                    text = fileName,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(
                        color = Theme.colors.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = getAileronFontFamily(),
                    ),
                )
            }
        }
    }
}
