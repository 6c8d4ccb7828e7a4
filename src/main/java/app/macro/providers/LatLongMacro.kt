/*
 * Fills the [LATLONG] token with a list of strings made from a list of numbers, through
 * replaceMacroList instead of replaceMacro.
 */
package app.macro.providers

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

internal object LatLongMacro {

    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        if (MacroReplacer.containsMacro(originalString, "[LATLONG]")) {
            val replacedString = MacroReplacer.replaceMacroList(
                "[LATLONG]",
                asStringList(macroValueProviders["[LATLONG]"]?.get()),
                originalString
            )
            return replacedString
        }
        return originalString
    }

    @JvmStatic
    fun asStringList(rawValue: Any?): List<String> {
        val result = mutableListOf<String>()
        try {
            // A null or non-List value throws on this cast, and the catch below swallows the
            // exception.
            val list = rawValue as List<Number>
            for (aelem in list) {
                result.add(aelem.toString())
            }
            if (result.isNotEmpty()) {
                return result
            }
        } catch (e: Exception) {
            // Nothing to do here, we'll handle below
        }

        // This line is reached after an empty list or a caught exception.
        result.add("-1")

        return result
    }

}
