/*
 * Supplies switch colours from the app theme, picking the unchecked colours by system dark mode.
 */
package com.galvidex.base.ui.composables

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import com.galvidex.base.ui.theme.AppColors
import com.galvidex.base.ui.theme.Theme

@Composable
public fun switchColors(): SwitchColors {
  // The positional order is checked thumb, checked track, its alpha, unchecked thumb, unchecked
  // track, its alpha, so the unchecked track is 20% opaque.
  val switchColors: SwitchColors = SwitchDefaults
    .colors(Theme.colors.switchChecked, Theme.colors.switchChecked, 0.5f, if (isSystemInDarkTheme()) AppColors.DarkPalette.warning else AppColors.LightPalette.secondary, if (isSystemInDarkTheme()) AppColors.onPrimaryColor else AppColors.backgroundColor, 0.2f)
  return switchColors
}
