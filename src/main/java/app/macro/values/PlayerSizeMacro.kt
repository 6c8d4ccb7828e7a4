package app.macro.values

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 * Macro:
 * [PLAYERSIZE]
 *
 * Description:
 * Replaces the macro with the supplied list of player size values, or "-1" if none is supplied
 *
 * Parameters:
 * macroValueProviders is a Map of all supplied macros, by macro name.
 */
object PlayerSizeMacro {

    @JvmStatic
    fun toMacroValueList(rawValue: Any?): MutableList<String> {
        val outputList: MutableList<String> = ArrayList()
        try {
            // A null or non-list value throws here and is caught; elements are cast to Int as the
            // loop reads them.
            val sizeArray: List<Int> = rawValue as List<Int>
            // Each size becomes its decimal string, e.g. [640, 360] gives ["640", "360"].
            for (pixel: Int in sizeArray) {
                outputList.add(pixel.toString())
            }
            if (!outputList.isEmpty()) {
                return outputList
            }
        } catch (e: Exception) {
        }
        // Reached for null, a non-list or an empty list, giving ["-1"].
        outputList.add("-1")
        return outputList
    }

    @JvmStatic
    fun replaceMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var outputString = originalString
        if (MacroReplacer.contains(originalString, "[PLAYERSIZE]")) {
            val valueSupplier: ValueSupplier? = macroValueProviders.get("[PLAYERSIZE]")
            val rawValue = valueSupplier?.get()
            outputString = MacroReplacer.replaceList("[PLAYERSIZE]", toMacroValueList(rawValue), originalString)
        }
        return outputString
    }
}
