package app.ui

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

/**
 * Resolves a color resource to its color value.
 */
interface ColorProvider {

    @ColorInt
    fun getColor(@ColorRes colorId: Int): Int
}
