/*
 * Builds the text pieces of a settings screen, each with fixed sp sizes and theme colors. Title,
 * subtitle and status take the caller's modifier, while a section header applies it only to its
 * label.
 */
package com.galvidex.base.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.Theme

/**
 * Shows the text upper-cased in bold white; padding follows the background, so it sits inside the
 * badge.
 */
@Composable
fun SettingBadge(text: String) = Text(
    modifier = Modifier
        .background(color = Theme.colors.badge, shape = MaterialTheme.shapes.small)
        .padding(horizontal = 4.dp, vertical = 2.dp),
    text = text.uppercase(),
    fontSize = 13.sp,
    fontWeight = FontWeight.Bold,
    color = Color.White,
)

/**
 * Status text is end-aligned and cut to one line with an ellipsis, so long values never wrap.
 */
@Composable
fun SettingStatus(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Theme.colors.textSecondary,
) = Text(
    modifier = modifier,
    text = text,
    fontSize = 17.sp,
    lineHeight = 20.sp,
    color = color,
    textAlign = TextAlign.End,
    overflow = TextOverflow.Ellipsis,
    maxLines = 1,
)

@Composable
fun SettingSubtitle(
    modifier: Modifier = Modifier,
    text: String,
) = Text(
    modifier = modifier,
    text = text,
    fontSize = 14.sp,
    lineHeight = 17.sp,
    color = Theme.colors.textSecondary,
)

/**
 * The 8 dp end padding is added after the caller's modifier, keeping a gap after the title.
 */
@Composable
fun SettingTitle(
    modifier: Modifier = Modifier,
    text: String,
) = Text(
    modifier = modifier.padding(end = 8.dp),
    text = text,
    fontSize = 17.sp,
    lineHeight = 20.sp,
    color = Theme.colors.textPrimary,
)

@Composable
fun SettingsSection(
    modifier: Modifier,
    text: String
) = Column(Modifier.fillMaxWidth().padding(start = 16.dp, top = 24.dp)) {
    // A blank label, such as only spaces, skips the header text and leaves just the divider.
    if (text.isNotBlank())
        Text(
            modifier = modifier.padding(0.dp),
            text = text.uppercase(),
            fontSize = 13.sp,
            lineHeight = 13.sp,
            fontWeight = FontWeight.Bold,
            color = Theme.colors.textSecondary,
        )
    // With a label, 8 dp separates the divider from it; without one, the divider sits right at the
    // 24 dp top inset.
    Divider(
        modifier = Modifier.padding(top = if (text.isNotBlank()) 8.dp else 0.dp),
        color = Theme.colors.divider
    )
}
