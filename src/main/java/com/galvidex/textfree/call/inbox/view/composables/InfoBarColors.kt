package com.galvidex.textfree.call.inbox.view.composables

import androidx.compose.ui.graphics.Color
import com.galvidex.base.ui.theme.AppColors

/**
 * Holds the color palette of the information bar
 */
data class InfoBarColors(
    val background: Color,
    val text: Color,
    val action: Color = text,
    val divider: Color = AppColors.brandSecondary,
    val close: Color = AppColors.brandPrimary
)
