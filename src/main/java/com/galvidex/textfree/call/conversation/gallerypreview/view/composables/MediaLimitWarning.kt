/*
 * Draws one centred line of the media selection warning text in a 12 sp, normal-weight Aileron
 * style. The colour defaults to the theme's primary text colour.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.view.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.StringIds
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme

@Composable
fun MediaLimitWarning(
    modifier: Modifier = Modifier,
    color: Color = Theme.colors.textPrimary
) {
    // The caller's modifier comes first. The fixed 40 dp height, combined with wrapContentHeight
    // centred vertically, places the text in the middle of a full-width 40 dp strip.
    Text(stringResource(StringIds.media_select_warning),
        modifier
            .height(40.dp)
            .fillMaxWidth()
            .wrapContentHeight(Alignment.CenterVertically),
        style = TextStyle(
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AileronFontFamily
        ),
        textAlign = TextAlign.Center)
}
