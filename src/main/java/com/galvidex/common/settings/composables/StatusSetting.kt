/*
 * Draws one settings row as a clickable column, with a title badge on the left and a coloured
 * status text pushed to the right edge. An optional subtitle appears underneath. Tapping anywhere
 * in the row calls onClicked.
 */
package com.galvidex.common.settings.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.galvidex.base.ui.composables.SettingBadge
import com.galvidex.base.ui.composables.SettingStatus
import com.galvidex.base.ui.composables.SettingSubtitle
import com.galvidex.base.ui.theme.Theme

@Composable
fun StatusSetting(
    title: String,
    statusText: String,
    subtitle: String? = null,
    colorOverride: Int? = null,
    onClicked: () -> Unit
) {
    // Padding comes after clickable, so the touch area includes the padded space. The test tag is
    // the title, so two rows with the same title share a tag.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable { onClicked() }
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .testTag(title),
        verticalArrangement = Arrangement.Center,
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            SettingBadge(text = title)
            // The weighted spacer takes all leftover width, which pushes the status text to the
            // end of the row.
            Spacer(Modifier.weight(1f))
            // colorOverride is a color resource id; without it the theme's tertiary text color is used
            val color =
                colorOverride?.let { colorResource(it) } ?: Theme.colors.textTertiary
            SettingStatus(modifier = Modifier.wrapContentWidth(), text = statusText, color = color)
        }
        // When the subtitle is null, nothing is drawn below the row.
        subtitle?.let {
            SettingSubtitle(text = it, modifier = Modifier.fillMaxWidth().padding(top = 6.dp))
        }
    }
}
