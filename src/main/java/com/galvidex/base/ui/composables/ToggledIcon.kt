package com.galvidex.base.ui.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galvidex.base.ui.theme.Theme

/**
 * Composable for drawing an icon that has 2 states: on/off.
 *
 * @param toggledOn - the current state of the icon.
 * @param onIcon - the icon drawn when the state is "on".
 * @param offIcon - the icon drawn when the state is "off".
 * @param contentDescription - the description of the icon.
 * @param clickableSize - the size of the clickable area.
 * @param iconSize - the size of the icon, centered in the clickable area.
 * @param onClick - click listener, receives the opposite of the current state.
 */
@Composable
fun ToggledIcon(
    toggledOn: Boolean,
    onIcon: Int,
    offIcon: Int,
    contentDescription: String = "Toggle",
    clickableSize: Dp = 48.dp,
    iconSize: Dp = 20.dp,
    onClick: (Boolean) -> Unit,
) {
    // The whole clickableSize box takes clicks, not just the smaller centered icon. No state is
    // kept here, so the caller must pass the received value back as toggledOn for the icon to
    // change.
    Box(
        modifier = Modifier
            .size(clickableSize)
            .clickable { onClick(!toggledOn) },
    ) {
        // Both the drawn resource and the tint follow toggledOn. The contentDescription stays the
        // same in either state.
        Icon(
            painter = painterResource(if (toggledOn) onIcon else offIcon),
            contentDescription = contentDescription,
            modifier = Modifier
                .size(iconSize)
                .align(Alignment.Center),
            tint = if (toggledOn) Theme.colors.primary else Theme.colors.secondary,
        )
    }
}
