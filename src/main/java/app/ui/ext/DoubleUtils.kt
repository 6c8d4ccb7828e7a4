/*
 * Rounds a double by formatting it to text and parsing the text back.
 */
package app.ui.ext

import java.util.Locale

fun Double.roundTo(decimals: Int = 2): Double = "%.${decimals}f".format(Locale.US, this).toDouble()
