package app.macro.values

import misadex.support.StringUtils
import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 * Macro:
 * [ASSETURI]
 *
 * Description:
 * Replaces the macro with the supplied asset uri, or "-1" if none is supplied
 *
 * Parameters:
 * macroValueProviders is a Map of all supplied macros, by macro name.
 */
object AssetUriMacro {

    @JvmStatic
    fun toMacroValue(rawValue: Any?): String {
        // The cast below relies on this check confirming a String; null, a missing supplier or a
        // failing value gives "-1".
        if (StringUtils.isNonEmptyString(rawValue)) {
            val assetUri: String = rawValue as String
            return assetUri
        } else {
            return "-1"
        }
    }

    @JvmStatic
    fun replaceMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var outputString = originalString
        // The supplier is not called unless the macro appears in the string.
        if (MacroReplacer.contains(originalString, "[ASSETURI]")) {
            val valueSupplier: ValueSupplier? = macroValueProviders.get("[ASSETURI]")
            val rawValue = valueSupplier?.get()
            outputString = MacroReplacer.replace("[ASSETURI]", toMacroValue(rawValue), originalString)
        }
        return outputString
    }
}
