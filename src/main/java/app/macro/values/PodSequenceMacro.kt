package app.macro.values

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 * Macro:
 * [PODSEQUENCE]
 *
 * Description:
 * Replaces the macro with the supplied pod sequence number, or "-1" if none is supplied
 *
 * Parameters:
 * macroValueProviders is a Map of all supplied macros, by macro name.
 */
object PodSequenceMacro {

    @JvmStatic
    fun toMacroValue(rawValue: Any?): String {
        // Only an Int is accepted; a Long, a numeric String or null gives "-1". Zero is kept, so 0
        // gives "0".
        if (rawValue is Int) {
            val intVal: Int = rawValue.toInt()
            return intVal.toString()
        } else {
            return "-1"
        }
    }

    @JvmStatic
    fun replaceMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var outputString = originalString
        // The supplier is not called unless the macro appears in the string.
        if (MacroReplacer.contains(originalString, "[PODSEQUENCE]")) {
            val valueSupplier: ValueSupplier? = macroValueProviders.get("[PODSEQUENCE]")
            val rawValue = valueSupplier?.get()
            outputString = MacroReplacer.replace("[PODSEQUENCE]", toMacroValue(rawValue), originalString)
        }
        return outputString
    }
}
