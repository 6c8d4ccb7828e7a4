/*
 * Shows a checkmark inside a filled primary-color circle, tinted with the on-primary color, to
 * mark an inbox item as selected.
 */
package com.galvidex.textfree.call.inbox.view.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources2.ResDrawable
import com.galvidex.base.ui.theme.Theme

@Composable
fun SelectedInboxItemAvatar(
    modifier: Modifier = Modifier
) {

    // The modifier order matters. background comes before padding, so the circle also covers the
    // 12dp ring. size then sets the 60dp icon inside that ring, making the whole thing about 84dp
    // across unless the caller's modifier constrains it.
    Icon(
        painter = painterResource(ResDrawable.ic_checkmark),
        contentDescription = null,
        modifier = modifier
            .background(Theme.colors.primary, CircleShape)
            .padding(12.dp)
            .size(60.dp)
            .testTag("SELECTED_INBOX_ITEM_TEST_TAG"),
        tint = Theme.colors.onPrimary
    )
}
