/*
 * Draws a tappable alert icon tinted with the theme's error color, followed by a spacer; tapping
 * the icon calls the supplied callback. The two are emitted as siblings, so the caller's layout
 * decides how they line up.
 */
package com.galvidex.common.conversation.compose

import app.resources.Drawables
import app.resources.StringIds
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galvidex.base.ui.theme.Theme

@Composable
fun ErrorMark(
    onErrorMarkClicked: () -> Unit
) {
    // Padding comes before clickable, so the 22dp start and top offset stays outside the touch
    // area; the test tag lets UI tests find the icon.
    Image(
        painter = painterResource(id = Drawables.ic_alert),
        contentDescription = stringResource(id = StringIds.resend_message),
        modifier = Modifier
            .padding(start = 22.dp, top = 22.dp)
            .clickable(
                onClick = { onErrorMarkClicked() }
            )
            .testTag("ErrorMark"),
        colorFilter = ColorFilter.tint(Theme.colors.error)
    )

    // With no size of its own, the spacer takes its padding, 16dp in each direction.
    Spacer(
        modifier = Modifier.padding(8.dp)
    )
}
