/*
 * Draws the collapsed voicemail row: a play icon, a label and a duration side by side. A tap or
 * long press anywhere on the row calls the matching callback, and the icon has no click handler of
 * its own. The isNew flag switches the label text and makes it bold.
 */
package com.galvidex.textfree.call.adapter.base.ui.composable

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.Drawables
import app.resources.StringIds
import com.galvidex.base.ui.theme.Theme

/**
 * Size of the play icon.
 */
private val playIconSize = 24.dp

/**
 * The opt-in is needed because combinedClickable is an experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VoicemailAudioCollapsed(
    isNew: Boolean = false,
    durationTime: String = ":00",
    onLongClick: () -> Unit = {},
    onClick: () -> Unit = {}
) {
    // The clickable modifier comes before the padding, so the 14dp padding lies inside the touch
    // area. The test tag lets UI tests find the row.
    Row(
        modifier = Modifier
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .padding(14.dp)
            .testTag("Voicemail_Open"),

        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Icon(
            modifier = Modifier
                .size(playIconSize),
            painter = painterResource(Drawables.ic_play),
            contentDescription = stringResource(StringIds.content_voicemail_play),
            tint = Theme.colors.onSurface
        )
        // When isNew is true, the label uses the new-voicemail string in bold. Otherwise it shows
        // the plain voicemail string in normal weight.
        Text(
            text = stringResource(if (isNew) StringIds.new_voicemail_label else StringIds.voicemail),
            color = Theme.colors.textPrimary,
            fontSize = 16.sp,
            fontWeight = if (isNew) FontWeight.Bold else FontWeight.Normal
        )
        // durationTime is shown exactly as passed, with no formatting, and defaults to ":00".
        Text(
            text = durationTime,
            color = Theme.colors.textSecondary,
            fontSize = 14.sp
        )
    }
}
