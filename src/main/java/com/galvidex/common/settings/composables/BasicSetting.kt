/*
 * Draws a tappable settings row with a title and an optional subtitle, using the same column
 * layout as BadgedSetting but without a badge. The whole padded column handles the click and is
 * tagged with the title for UI tests.
 */
package com.galvidex.common.settings.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.galvidex.base.ui.composables.SettingSubtitle
import com.galvidex.base.ui.composables.SettingTitle

@Composable
fun BasicSetting(title: String, subtitle: String? = null, onClicked: () -> Unit) {
    // Because clickable precedes padding, taps in the 16dp and 12dp margins still trigger
    // onClicked.
    Column(
        modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clickable { onClicked() }
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .testTag(title)
    ) {
        SettingTitle(text = title)
        // A null subtitle leaves just the title; any non-null text, even empty, is laid out with a
        // 6dp top gap.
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
