/*
 * Reads a color for a theme attribute through ThemeColors, optionally applying a forced theme to
 * this context first.
 */
package app.ui.ext

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.resources2.ResColor
import themes.ThemeColors

@ColorInt
fun Context.resolveColor(@AttrRes attrRes: Int) = resolveColorWithTheme(attrRes)

@ColorInt
fun Context.resolveColorWithTheme(@AttrRes attrRes: Int, contextForcedTheme: Int? = null): Int {
    if (contextForcedTheme != null) {
        // setTheme changes this context's own theme, and the change stays in effect after the call
        // returns.
        setTheme(contextForcedTheme)
    }
    // The color of ResColor.pltSuvaGrayOn and attrRes go to ThemeColors.getColor, and its result
    // is returned.
    var color = ContextCompat.getColor(this, ResColor.pltSuvaGrayOn)
    color = ThemeColors.getColor(this, attrRes, color)
    return color
}
