/*
 * Keeps two global, mutable color sets, initialized from getDarkColors and getLightColors.
 */
package com.galvidex.base.ui.theme

object ThemeHolder {
    var activeColors = getDarkColors()
    var defaultColors = getLightColors()
}
