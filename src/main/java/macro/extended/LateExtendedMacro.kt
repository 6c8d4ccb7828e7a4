package macro.extended

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents whether the user limits ad tracking, used for replacing the '[LIMITADTRACKING]' macro
 */
object LateExtendedMacro {
    /**
     Returns '1' when ad tracking is limited and '0' otherwise; a missing value counts as not limited.
     */
    @JvmStatic
    fun valueOrDefault(rawValue: Any?): String = when (rawValue) {
        is Boolean -> if (rawValue) "1" else "0"
        is Int -> if (rawValue != 0) "1" else "0"
        else -> "0"
    }

    /**
     Applies the limit ad tracking macro to the passed in original String.

     @param originalString The original String where the '[LIMITADTRACKING]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[LIMITADTRACKING]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        if (MacroReplacer.containsMacro(modifiedString, "[LIMITADTRACKING]")) {
            val provider = macroValueProviders["[LIMITADTRACKING]"]
            modifiedString = MacroReplacer.replaceMacro("[LIMITADTRACKING]", valueOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
