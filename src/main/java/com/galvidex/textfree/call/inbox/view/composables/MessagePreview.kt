/*
 * Draws one line of inbox message preview text at 14sp in AileronFontFamily. The caller chooses
 * the color, the weight and an optional decoration.
 */
package com.galvidex.textfree.call.inbox.view.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.AileronFontFamily

@Composable
fun MessagePreview(
    message: String,
    textColor: Color,
    textWeight: FontWeight,
    textDecoration: TextDecoration = TextDecoration.None
) {
    // maxLines 1 with Ellipsis cuts a long preview at the end of its single line instead of
    // wrapping it, and fillMaxWidth lets that line span the whole row. UI tests find this text by
    // its test tag.
    Text(
        text = message,
        modifier = Modifier
            .testTag("MESSAGE_PREVIEW_TEST_TAG")
            .fillMaxWidth(),
        textDecoration = textDecoration,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = TextStyle(
            color = textColor,
            fontSize = 14.sp,
            fontWeight = textWeight,
            fontFamily = AileronFontFamily
        )
    )
}
