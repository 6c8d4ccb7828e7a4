/*
 * Fills the [CLICKTYPE] token of a template with a single value from its ValueSupplier. Templates
 * without the token are returned unchanged.
 */
package app.macro

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object ClickTypeMacro {
    @JvmStatic
    fun parseClickType(rawValue: Any?): String {
        // Only an Int is accepted, so 2 becomes "2". Null, a Long or the String "2" all give the
        // default "1".
        return if (rawValue is Int) {
            rawValue.toString()
        } else {
            "1"
        }
    }

    @JvmStatic
    fun replaceMacros(
        originalString: String,
        macroValueProviders: Map<String, ValueSupplier>
    ): String {
        var result = originalString
        if (MacroReplacer.contains(originalString, "[CLICKTYPE]")) {
            result = MacroReplacer.replaceValue(
                "[CLICKTYPE]",
                parseClickType(macroValueProviders["[CLICKTYPE]"]?.get()),
                originalString,
            )
        }
        return result
    }
}
