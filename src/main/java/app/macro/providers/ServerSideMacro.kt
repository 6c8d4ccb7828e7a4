/*
 * Fills the [SERVERSIDE] token with an integer taken from the supplier stored under that key. Its
 * default is "0", not "-1".
 */
package app.macro.providers

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

internal object ServerSideMacro {

    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        if (MacroReplacer.containsMacro(originalString, "[SERVERSIDE]")) {
            return MacroReplacer.replaceMacro(
                "[SERVERSIDE]",
                asIntegerString(macroValueProviders["[SERVERSIDE]"]?.get()),
                originalString
            )
        }
        return originalString
    }

    @JvmStatic
    fun asIntegerString(rawValue: Any?): String {
        // Only a boxed Int counts. A Long, a String such as "1", or null all give "0".
        return if (rawValue != null && rawValue is Int) {
            rawValue.toString()
        } else {
            "0"
        }
    }

}
