/*
 * Renders a full-width, fixed-height list row with an optional tinted icon before a label taken
 * from a string resource. Taps on anywhere in the row go to an optional callback, and text and
 * icon colours come from the theme.
 */
package com.galvidex.base.ui.composables

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.Theme

/**
 * contentDesc is only used when iconRes is set, because it is passed only to the Icon.
 */
@Composable
fun ClickableRow(
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    onClick: (() -> Unit)? = null,
    @StringRes textRes: Int,
    @DrawableRes iconRes: Int? = null,
    contentDesc: String? = null
) {
    // The row stays clickable even when onClick is null, and a tap then does nothing because of
    // the safe call. Padding comes after clickable, so the touch area and ripple cover the full
    // 48.dp height and full width.
    val modifier = Modifier
        .height(48.dp)
        .fillMaxWidth()
        .clickable { onClick?.invoke() }
        .padding(vertical = 0.dp, horizontal = 24.dp)
    // spacedBy with CenterHorizontally puts 16.dp between the icon and the text and centres the
    // pair as a group within the row.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without an icon, only the text is placed, so no 16.dp gap is left before it.
        if (iconRes != null)
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = contentDesc,
                tint = Theme.colors.iconTint
            )
        Text(
            text = stringResource(textRes),
            fontSize = fontSize,
            fontWeight = fontWeight,
            color = Theme.colors.textPrimary
        )
    }
}
