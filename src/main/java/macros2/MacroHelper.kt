/*
 * Puts an integer reason code, taken from a supplier map, in place of the [REASON] macro, with "1"
 * as the default.
 */
package macros2

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object MacroHelper {
    @JvmStatic
    fun toIntegerString(rawValue: Any?): String {
        // Any value that is not an Int, including null or a Long, gives "1"; for example 3 gives
        // "3".
        var result = "1"
        if (rawValue != null) {
            if (rawValue is Int) result = rawValue.toInt().toString()
        }
        return result
    }

    @JvmStatic
    fun replaceReasonMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier?>): String {
        var result = originalString

        if (MacroReplacer.contains(originalString, "[REASON]")) {
            // A missing key or a null supplier gives a null code, so "1" is substituted.
            val reasonSupplier = macroValueProviders["[REASON]"]
            val code = reasonSupplier?.get()
            result = MacroReplacer.replace("[REASON]", toIntegerString(code), originalString)
        }

        return result
    }
}
