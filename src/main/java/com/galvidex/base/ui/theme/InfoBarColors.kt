/*
 * Holds five info bar colors as an immutable Compose value, with equality, hashing and text output
 * built by hand from all five fields.
 */
package com.galvidex.base.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
class InfoBarColors(
    val low: Color,
    val medium: Color,
    val mediumText: Color,
    val high: Color,
    val veryHigh: Color,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InfoBarColors) return false

        if (low != other.low) return false
        if (medium != other.medium) return false
        if (mediumText != other.mediumText) return false
        if (high != other.high) return false
        if (veryHigh != other.veryHigh) return false

        return true
    }

    /**
     * Combines the fields in declaration order with multiplier 31, so any two objects that equals
     * accepts get the same hash.
     */
    override fun hashCode(): Int {
        var result = low.hashCode()
        result = 31 * result + medium.hashCode()
        result = 31 * result + mediumText.hashCode()
        result = 31 * result + high.hashCode()
        result = 31 * result + veryHigh.hashCode()
        return result
    }

    override fun toString(): String {
        return "InfoBarColors(Low=$low, Medium=$medium, MediumText=$mediumText, High=$high, VeryHigh=$veryHigh)"
    }
}
