/*
 * Draws a name on one ellipsized line in the theme's primary text color and weights it bold on
 * request. When the text overflows, it shortens a comma-separated list of names. The shown text
 * lives in remembered state keyed on name, so a new name resets it. An overflow rewrites the
 * state, which recomposes with the shorter text.
 */
package com.galvidex.textfree.call.inbox.view.composables

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.getAileronFontFamily

@Composable
fun DisplayName(
    modifier: Modifier = Modifier,
    name: String,
    shouldBeBold: Boolean,
) {
    // Keyed on name so that a changed name drops any shortened text left from the previous one.
    var displayName by remember(name) { mutableStateOf(name) }
    Text(
        modifier = modifier
            .testTag("DISPLAY_NAME_TEST_TAG")
            .semantics { contentDescription = displayName },
        text = displayName,
        style = TextStyle(
            fontFamily = getAileronFontFamily(),
            fontWeight = if (shouldBeBold) FontWeight.Bold else FontWeight.Normal,
            color = Theme.colors.textPrimary,
            fontSize = 17.sp,
        ),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        onTextLayout = { textLayoutResult ->
            // On overflow, cut the names at the last comma and append the number of commas.
            if (textLayoutResult.hasVisualOverflow) {
                val ellipsisCount = name.count { it == ',' }
                // For "Ann, Bob, Cy" this gives "Ann, Bob, +2". Both parts come from the full
                // name, so repeated overflows produce the same value and the state settles. A name
                // with no comma becomes "name, +0".
                displayName = name.substringBeforeLast(',') + ", +$ellipsisCount"
            }
        }
    )
}
