/*
 * Draws a tappable settings row with a title, an optional badge at the end of the title line and
 * an optional subtitle below. The whole column is the click target, and it is tagged with the
 * title for UI tests.
 */
package com.galvidex.common.settings.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.galvidex.base.ui.composables.SettingBadge
import com.galvidex.base.ui.composables.SettingSubtitle
import com.galvidex.base.ui.composables.SettingTitle

@Composable
fun BadgedSetting(
    title: String,
    badgeText: String,
    subtitle: String? = null,
    badgeVisible: Boolean = true,
    onClicked: () -> Unit
) {
    // clickable comes before padding, so the padded area also responds to taps; the row is at
    // least 48dp tall. Two rows with the same title share a test tag.
    Column(
        modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clickable { onClicked() }
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .testTag(title)
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            // weight(1f) makes the title take the remaining width, pushing the badge to the end of
            // the row.
            SettingTitle(modifier = Modifier.weight(1f), text = title)
            // With the badge hidden, the title fills the whole row.
            if (badgeVisible) {
                SettingBadge(badgeText)
            }
        }
        // Only null omits the subtitle; an empty string still adds its 6dp top gap.
        if (subtitle != null) {
            SettingSubtitle(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 6.dp),
                text = subtitle
            )
        }
    }
}
