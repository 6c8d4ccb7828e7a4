package app.macro.values

import misadex.support.StringUtils
import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 * Macro:
 * [CONTENTID]
 *
 * Description:
 * Replaces the macro with the supplied content id, or "-1" if none is supplied
 *
 * Parameters:
 * macroValueProviders is a Map of all supplied macros, by macro name.
 */
object ContentIdMacro {

    @JvmStatic
    fun toMacroValue(rawValue: Any?): String {
        // Null, a missing supplier or a value failing this check gives "-1"; the cast below relies
        // on the check having confirmed a String.
        if (StringUtils.isNonEmptyString(rawValue)) {
            val videoId: String = rawValue as String
            return videoId
        } else {
            return "-1"
        }
    }

    @JvmStatic
    fun replaceMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var outputString = originalString
        // The supplier is not called unless the macro appears in the string.
        if (MacroReplacer.contains(originalString, "[CONTENTID]")) {
            val valueSupplier: ValueSupplier? = macroValueProviders.get("[CONTENTID]")
            val rawValue = valueSupplier?.get()
            outputString = MacroReplacer.replace("[CONTENTID]", toMacroValue(rawValue), originalString)
        }
        return outputString
    }
}
