package math

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * value rounded half up to the given number of decimals; 3.456 to 2 gives 3.46.
 */
fun roundTo(value: Double, decimals: Int): Double =
    BigDecimal(value.toString()).setScale(decimals, RoundingMode.HALF_UP).toDouble()

/**
 * This number rounded half up to the given number of decimals, two by default; 1.149 gives 1.15.
 */
fun Float.roundTo(decimals: Int = 2): Float = roundTo(toDouble(), decimals).toFloat()
