/*
 * Replaces the [CLICKPOS] macro in a string with a click position taken from a value supplier.
 * toPositionList turns the raw value into strings, and applyClickPosition passes those strings to
 * MacroReplacer.replaceMacroList.
 */
package app.macro2

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object ClickPositionMacro {
    @JvmStatic
    fun toPositionList(rawValue: Any?): List<String> {
        // toInt truncates each number, so [12.7, 40] gives ["12", "40"]. A null value, a value
        // that is not a list, or an empty list all fall back to ["0", "0"].
        val result = mutableListOf<String>()
        try {
            (rawValue as List<Number>).forEach {
                result += it.toInt().toString() }
            if (result.isNotEmpty()) {
                return result
            }
        }
        catch (ex: Exception) {
            // Values that are not a list of numbers fall back to the default position below.
        }
        result += "0"
        result += "0"
        return result
    }

    @JvmStatic
    fun applyClickPosition(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var result = originalString
        // When the macro is absent, the supplier is never queried and the string is returned
        // unchanged. A missing supplier gives null, which becomes the ["0", "0"] default.
        if (MacroReplacer.containsMacro(result, "[CLICKPOS]")) {
            val rawValue = macroValueProviders["[CLICKPOS]"]?.get()
            val clickPosition = toPositionList(rawValue)
            result = MacroReplacer.replaceMacroList("[CLICKPOS]", clickPosition, result)
        }
        return result
    }
}
