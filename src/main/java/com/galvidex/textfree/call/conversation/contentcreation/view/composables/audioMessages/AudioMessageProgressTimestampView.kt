/*
 * Draws an audio message's timestamp text inside a Row, centred vertically and tagged for UI
 * tests, with the colour, size and text all supplied by the caller.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view.composables.audioMessages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.TextUnit
import com.galvidex.base.ui.theme.AileronFontFamily

/**
 * Declared on RowScope so it can only be placed inside a Row; fontSize comes after the defaulted
 * modifier, so callers that skip modifier must pass it by name.
 */
@Composable
fun RowScope.AudioMessageProgressTimestampView(
    color: Color,
    timestamp : String,
    modifier: Modifier = Modifier,
    fontSize : TextUnit,
) {
    Text(
        modifier = modifier
            .align(Alignment.CenterVertically)
            .testTag("AudioMessage_Duration"),
        color = color,
        text = timestamp,
        fontFamily = AileronFontFamily,
        fontSize = fontSize
    )
}
