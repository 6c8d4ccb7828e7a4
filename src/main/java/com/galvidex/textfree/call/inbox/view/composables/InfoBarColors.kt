package com.galvidex.textfree.call.inbox.view.composables

import androidx.compose.ui.graphics.Color
import com.galvidex.base.ui.theme.AppColors

/**
 * Holds the color palette of the information bar
 */
data class InfoBarColors(
    val background: Color,
    val text: Color = Color.Black,
    val action: Color = text,
    val divider: Color = AppColors.BrandColors.brandSecondary,
    val close: Color = AppColors.BrandColors.brandPrimary
)
