/*
 * Draws one settings row with a title and a switch on one line and an optional subtitle beneath,
 * optionally framed by a colored border over a 30%-alpha fill of that color. When enabled is
 * false, the switch is disabled and the title, switch and subtitle are drawn at half opacity.
 */
package com.galvidex.base.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * @param title - the title of the setting.
 * @param subtitle - the subtitle of the setting, drawn below title (optional).
 * @param settingIndicatorColor - color of the border and translucent background drawn around the setting (optional).
 */
@Composable
fun SwitchedSetting(
    title: String,
    checked: Boolean,
    enabled: Boolean = true,
    subtitle: String? = null,
    settingIndicatorColor: Color? = null,
    onSwitchClicked: (Boolean) -> Unit,
) {
    // Without a color this falls back to a bare Modifier, so no frame is drawn. Because it comes
    // before the padding, the border and fill span the full padded area.
    val indicatorModifier = settingIndicatorColor?.let { color ->
        Modifier
            .border(width = 1.dp, color = color)
            .background(color = color.copy(alpha = 0.3f))
    } ?: Modifier
    Column(
        modifier = indicatorModifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .testTag(title),
    ) {
        // Content is dimmed while the setting is disabled.
        val contentModifier = if (!enabled) Modifier.alpha(0.5f) else Modifier
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SettingTitle(
                modifier = contentModifier,
                text = title,
            )
            // The weighted spacer takes all leftover width, pushing the switch to the row's far
            // end.
            Spacer(
                modifier = Modifier.weight(1f)
            )
            // The switch holds no state of its own, so it only flips once the caller passes the
            // new checked value back in.
            Switch(
                checked = checked,
                onCheckedChange = onSwitchClicked,
                modifier = contentModifier.padding(start = 4.dp),
                enabled = enabled,
                colors = switchColors(),
            )
        }

        // A null subtitle draws nothing below the row.
        subtitle?.apply {
            SettingSubtitle(
                modifier = contentModifier,
                text = this,
            )
        }
    }
}
