/*
 * Shows a small label in the theme's tertiary text colour above a divider, as a section heading.
 */
package com.galvidex.base.ui.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.appFontFamily

@Composable
fun DividerWithText(
    modifier: Modifier = Modifier,
    text: String,
) {
    // The caller's modifier applies only to the label, which also gets 4 dp of space below it; the
    // divider takes no modifier.
    Text(
        text = text,
        modifier = modifier.padding(bottom = 4.dp),
        color = Theme.colors.textTertiary,
        style = TextStyle(
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily,
        ),
    )
    Divider()
}
