package app.macro.values

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 * Macro:
 * [INVENTORYSTATE]
 *
 * Description:
 * Replaces the macro with the supplied list of inventory states, or "autoplayed" if none is supplied
 *
 * Parameters:
 * macroValueProviders is a Map of all supplied macros, by macro name.
 */
object InventoryStateMacro {

    @JvmStatic
    fun toMacroValueList(rawValue: Any?): List<String> {
        val outputList: MutableList<String> = ArrayList()
        var inList: List<String>
        try {
            // The cast checks only that this is a List, since element types are erased; null or a
            // non-list throws and is caught below.
            inList = rawValue as List<String>
            if (!inList.isEmpty()) {
                return inList
            }
        } catch (e: Exception) {
        }
        // Null, a non-list or an empty list all fall back to the single value "autoplayed".
        outputList.add("autoplayed")
        return outputList
    }

    @JvmStatic
    fun replaceMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var outputString = originalString
        // The supplier is not called unless the macro appears.
        if (MacroReplacer.contains(originalString, "[INVENTORYSTATE]")) {
            val valueSupplier: ValueSupplier? = macroValueProviders.get("[INVENTORYSTATE]")
            val rawValue = valueSupplier?.get()
            outputString = MacroReplacer.replaceList("[INVENTORYSTATE]", toMacroValueList(rawValue), originalString)
        }
        return outputString
    }
}
