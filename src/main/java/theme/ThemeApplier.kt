/*
 * Builds a dark and a light colour set by copying DarkColors and LightColors and overriding only
 * their active-state colours, icon initials colours, primary button and bare text colours. The
 * dark set takes BrandPalette colours and the light set takes AccentPalette colours. Both use
 * AppColors.onPrimaryColor for active icon initials. apply then installs the two sets into
 * ThemeHolder.
 */
package theme

import com.galvidex.base.ui.theme.AppColors
import com.galvidex.base.ui.theme.DarkColors
import com.galvidex.base.ui.theme.LightColors
import com.galvidex.base.ui.theme.ThemeHolder

/**
 * In each Start/End pair, Start takes the first palette colour and End the second; the light set
 * below keeps the same order.
 */
private val darkTheme = DarkColors.copy(
    baseContentActiveStateStart = BrandPalette.primaryColor,
    baseContentActiveStateEnd = BrandPalette.secondaryColor,
    baseIconInitialsActiveStateStart = BrandPalette.primaryColor,
    baseIconInitialsActiveStateEnd = BrandPalette.secondaryColor,
    baseIconInitialsActiveColor = AppColors.onPrimaryColor,
    baseButtonPrimaryActive = BrandPalette.primaryColor,
    baseTextContentBareActive = BrandPalette.primaryColor
)
private val lightTheme = LightColors.copy(
    baseContentActiveStateStart = AccentPalette.accentColor,
    baseContentActiveStateEnd = AccentPalette.highlightColor,
    baseIconInitialsActiveStateStart = AccentPalette.accentColor,
    baseIconInitialsActiveStateEnd = AccentPalette.highlightColor,
    baseIconInitialsActiveColor = AppColors.onPrimaryColor,
    baseButtonPrimaryActive = AccentPalette.accentColor,
    baseTextContentBareActive = AccentPalette.accentColor
)

/**
 * Sets the dark set as active and the light set as default; calling it again only reassigns the
 * same two objects.
 */
fun apply() {
    ThemeHolder.activeColors = darkTheme
    ThemeHolder.defaultColors = lightTheme
}
