/*
 * Sets up the app's Compose theme. BaseTheme chooses a BaseColors set from the system dark setting
 * and sends two of its colors to the system bars. It then places ProvideBaseColors, which exposes
 * a remembered copy through LocalBaseColors, around a MaterialTheme. That MaterialTheme gets
 * Material Colors mapped from the same set, plus the shared shapes and the Aileron typography.
 * Content that reads LocalBaseColors must sit inside ProvideBaseColors, or the read throws.
 */
package com.galvidex.base.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.galvidex.base.ui.theme.AppColors
import com.galvidex.base.ui.theme.BaseColors
import com.galvidex.base.ui.theme.InfoBarColors
import com.galvidex.base.ui.theme.ThemeHolder

/**
 * Palette returned by getDarkColors. The arguments are positional, so their order must match the
 * BaseColors constructor. infoBarColors is named partway through the list, which Kotlin allows
 * only at its own position, so it must be that constructor's 48th parameter, and the two values
 * after it fill the next two.
 */
private val DarkColors = BaseColors(
    AppColors.LightPalette.brand,
    AppColors.LightPalette.brandVariant,
    AppColors.LightPalette.Accent.base,
    AppColors.LightPalette.Accent.dark,
    AppColors.LightPalette.Accent.light,
    AppColors.foregroundColor,
    AppColors.LightPalette.brand,
    AppColors.LightPalette.brandVariant,
    AppColors.foregroundColor,
    AppColors.foregroundColor,
    AppColors.LightPalette.info,
    AppColors.foregroundColor,
    AppColors.LightPalette.link,
    AppColors.foregroundColor,
    AppColors.LightPalette.Accent.muted,
    AppColors.LightPalette.neutral,
    AppColors.LightPalette.Accent.base,
    AppColors.LightPalette.Accent.dark,
    AppColors.LightPalette.Accent.light,
    AppColors.LightPalette.Accent.base,
    AppColors.LightPalette.brand,
    AppColors.LightPalette.neutral,
    AppColors.foregroundColor,
    AppColors.foregroundColor,
    AppColors.LightPalette.highlight,
    AppColors.LightPalette.info,
    AppColors.LightPalette.highlight,
    AppColors.LightPalette.neutral,
    AppColors.foregroundColor,
    AppColors.LightPalette.highlight,
    AppColors.LightPalette.brand,
    AppColors.backgroundColor,
    AppColors.LightPalette.Accent.base,
    AppColors.LightPalette.Accent.dark,
    AppColors.LightPalette.surface,
    AppColors.LightPalette.surface,
    AppColors.LightPalette.surface,
    AppColors.backgroundColor.copy(alpha = 0.5f),
    AppColors.foregroundColor.copy(alpha = 0.6f),
    AppColors.foregroundColor.copy(alpha = 0.95f),
    AppColors.foregroundColor.copy(alpha = 0.95f),
    AppColors.LightPalette.link,
    AppColors.LightPalette.info,
    AppColors.foregroundColor,
    AppColors.backgroundColor,
    AppColors.LightPalette.Accent.light,
    AppColors.foregroundColor.copy(alpha = 0.5f),
    infoBarColors = InfoBarColors(
        low = AppColors.LightPalette.info,
        medium = AppColors.LightPalette.disabled,
        mediumText = AppColors.backgroundColor,
        high = AppColors.LightPalette.primary,
        veryHigh = AppColors.LightPalette.surface
    ),
    AppColors.LightPalette.outline,
    AppColors.LightPalette.Accent.muted,
)

/**
 * Palette returned by getLightColors, with arguments in the same order as the set above. In the
 * four alpha entries before link, the two sets swap roles: here 0.5f goes on the foreground color
 * and 0.6f and 0.95f go on the background color.
 */
private val LightColors = BaseColors(
    AppColors.DarkPalette.brand,
    AppColors.DarkPalette.brandVariant,
    AppColors.foregroundColor,
    AppColors.DarkPalette.Accent.dark,
    AppColors.DarkPalette.Accent.light,
    AppColors.DarkPalette.Accent.base,
    AppColors.DarkPalette.brand,
    AppColors.DarkPalette.brandVariant,
    AppColors.backgroundColor,
    AppColors.backgroundColor,
    AppColors.DarkPalette.info,
    AppColors.DarkPalette.info,
    AppColors.DarkPalette.neutral,
    AppColors.DarkPalette.highlight,
    AppColors.DarkPalette.Accent.muted,
    AppColors.DarkPalette.neutral,
    AppColors.foregroundColor,
    AppColors.DarkPalette.Accent.dark,
    AppColors.DarkPalette.Accent.light,
    AppColors.foregroundColor,
    AppColors.DarkPalette.brand,
    AppColors.DarkPalette.neutral,
    AppColors.foregroundColor,
    AppColors.backgroundColor,
    AppColors.DarkPalette.highlight,
    AppColors.DarkPalette.info,
    AppColors.DarkPalette.highlight,
    AppColors.DarkPalette.neutral,
    AppColors.foregroundColor,
    AppColors.DarkPalette.highlight,
    AppColors.DarkPalette.brand,
    AppColors.backgroundColor,
    AppColors.foregroundColor,
    AppColors.DarkPalette.Accent.dark,
    AppColors.DarkPalette.surface,
    AppColors.DarkPalette.surface,
    AppColors.DarkPalette.surface,
    AppColors.foregroundColor.copy(alpha = 0.5f),
    AppColors.backgroundColor.copy(alpha = 0.6f),
    AppColors.backgroundColor.copy(alpha = 0.95f),
    AppColors.backgroundColor.copy(alpha = 0.95f),
    AppColors.DarkPalette.link,
    AppColors.DarkPalette.info,
    AppColors.foregroundColor,
    AppColors.foregroundColor,
    AppColors.DarkPalette.Accent.light,
    AppColors.foregroundColor.copy(alpha = 0.5f),
    infoBarColors = InfoBarColors(
        low = AppColors.DarkPalette.info,
        medium = AppColors.DarkPalette.disabled,
        mediumText = AppColors.backgroundColor,
        high = AppColors.DarkPalette.primary,
        veryHigh = AppColors.DarkPalette.surface
    ),
    AppColors.DarkPalette.outline,
    AppColors.DarkPalette.Accent.muted,
)

/**
 * Only small shapes get rounded 4 dp corners; medium and large shapes have square corners.
 */
private val shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(0.dp),
    large = RoundedCornerShape(0.dp)
)

/**
 * Has no default, so a read with no ProvideBaseColors above it throws an IllegalStateException
 * carrying this message. Because it is static, a new provided value recomposes the whole provided
 * subtree. ProvideBaseColors always provides the same remembered object, though, so the value does
 * not change between recompositions.
 */
private val LocalBaseColors = staticCompositionLocalOf<BaseColors> { error("No NoBaseColorPalette provided") }
/**
 * Falls back to the shared shapes when nothing provides a value, so a read never fails.
 */
private val LocalShapes = staticCompositionLocalOf { getShapes() }

/**
 * colors and darkTheme are independent parameters, and Material's isLight follows darkTheme alone.
 * A caller that passes one of them should pass a matching value for the other.
 */
@Composable
fun BaseTheme(
    colors: BaseColors =
        if (shouldUseDarkTheme()) ThemeHolder.activeColors else ThemeHolder.defaultColors,
    darkTheme: Boolean = shouldUseDarkTheme(),
    shapes: Shapes = getShapes(),
    content: @Composable () -> Unit,
) {
    // The controller is remembered, so the same one is reused across recompositions.
    val systemUiController = rememberSystemUiController()
    // SideEffect runs after each composition that is successfully applied. The bars therefore take
    // the colors from the composition that was committed, never from one that was discarded.
    SideEffect {
        systemUiController.setNavigationBarColor(colors.systemBarColor)
        systemUiController.setStatusBarColor(colors.statusBarColor)
    }

    // ProvideBaseColors wraps MaterialTheme so that the content sees both the app palette and the
    // Material theme.
    ProvideBaseColors(colors) {
        // Material slots with no BaseColors counterpart reuse other colors: surface takes
        // background, and onBackground, onSurface and onError all take onPrimary. getTypography
        // builds a new Typography on each recomposition.
        MaterialTheme(
            colors = Colors(
                primary = colors.primary,
                primaryVariant = colors.primaryVariant,
                secondary = colors.secondary,
                secondaryVariant = colors.secondaryVariant,
                background = colors.background,
                surface = colors.background,
                error = colors.error,
                onPrimary = colors.onPrimary,
                onSecondary = colors.onSecondary,
                onBackground = colors.onPrimary,
                onSurface = colors.onPrimary,
                onError = colors.onPrimary,
                isLight = !darkTheme
            ),
            typography = getTypography(),
            shapes = shapes,
            content = content,
        )
    }
}

@Composable
fun ProvideBaseColors(
    colors: BaseColors,
    content: @Composable () -> Unit,
) {
    // A copy of the first colors passed is kept for the life of this composition, so the shared
    // palettes are never written. Later arguments never replace it.
    val palette = remember { colors.copy() }
    // This is called on every recomposition with the latest colors, on that same copy.
    palette.update(colors)
    // Provides the remembered copy, not the colors argument, so readers keep the same object for
    // the life of the composition.
    CompositionLocalProvider(LocalBaseColors provides palette, content = content)
}

/**
 * Exposes the private local so code elsewhere can read or provide the palette.
 */
fun getLocalBaseColors(): ProvidableCompositionLocal<BaseColors> {
    return LocalBaseColors
}

/**
 * Returns the same Shapes instance on every call. It is also the default for LocalShapes and for
 * BaseTheme's shapes parameter.
 */
fun getShapes(): Shapes {
    return shapes
}

fun getTypography(): Typography {
    return createTypography()
}

/**
 * Returns the shared LightColors instance itself, not a copy.
 */
fun getLightColors(): BaseColors {
    return LightColors
}

fun getDarkColors(): BaseColors {
    return DarkColors
}

/**
 * Builds a new Typography on each call; nothing is cached.
 */
private fun createTypography(): Typography {

    // defaultFontFamily gives Aileron to every Material text style. Each style's weight and style
    // are then matched against the eight Aileron faces by Compose's font matching.
    val baseTypography = Typography(
        defaultFontFamily = getAileronFontFamily()
    )

    // Only line height is changed, in all 13 styles. With TextUnit.Unspecified, text layout uses
    // its default spacing for the font instead of the Material line height. Size, weight and
    // letter spacing stay as Material sets them.
    return baseTypography.copy(
        h1 = baseTypography.h1.copy(lineHeight = TextUnit.Unspecified),
        h2 = baseTypography.h2.copy(lineHeight = TextUnit.Unspecified),
        h3 = baseTypography.h3.copy(lineHeight = TextUnit.Unspecified),
        h4 = baseTypography.h4.copy(lineHeight = TextUnit.Unspecified),
        h5 = baseTypography.h5.copy(lineHeight = TextUnit.Unspecified),
        h6 = baseTypography.h6.copy(lineHeight = TextUnit.Unspecified),
        subtitle1 = baseTypography.subtitle1.copy(lineHeight = TextUnit.Unspecified),
        subtitle2 = baseTypography.subtitle2.copy(lineHeight = TextUnit.Unspecified),
        body1 = baseTypography.body1.copy(lineHeight = TextUnit.Unspecified),
        body2 = baseTypography.body2.copy(lineHeight = TextUnit.Unspecified),
        button = baseTypography.button.copy(lineHeight = TextUnit.Unspecified),
        caption = baseTypography.caption.copy(lineHeight = TextUnit.Unspecified),
        overline = baseTypography.overline.copy(lineHeight = TextUnit.Unspecified),
    )
}

/**
 * Follows the system setting only. Because isSystemInDarkTheme reads the current configuration,
 * callers recompose when the system mode changes.
 */
@Composable
fun shouldUseDarkTheme(): Boolean {
    return isSystemInDarkTheme()
}
