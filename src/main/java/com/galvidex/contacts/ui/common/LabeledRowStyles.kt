/*
 * Two shared TextStyle constants in the app font at normal weight, 13 sp for the label and 17 sp
 * for the content, so rows that use them differ only in size.
 */
package com.galvidex.contacts.ui.common

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.appFontFamily

/**
 * Text styles of [LabeledRow]: a small label above larger content.
 */
object LabeledRowStyles {
    val labelStyle = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = appFontFamily,
    )

    val contentStyle = TextStyle(
        fontSize = 17.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = appFontFamily,
    )
}
