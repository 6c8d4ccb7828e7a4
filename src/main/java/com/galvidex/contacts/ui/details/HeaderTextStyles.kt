package com.galvidex.contacts.ui.details

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.appFontFamily

/**
 * Text styles of [BasicHeader]: the name as title, the other lines as subtitle.
 */
object HeaderTextStyles {
    val title = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = appFontFamily,
    )

    val subtitle = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = appFontFamily,
    )
}
