package macro.defaults

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the maximum duration for ads in the ad break used for replacing the '[BREAKMAXDURATION]' macro
 */
object BreakMaxDurationMacro {
    /**
     * An Int becomes its decimal String; anything else, including a Long or null, gives "-1".
     * Example: 120 becomes "120".
     */
    @JvmStatic
    fun valueOrDefault(rawValue: Any?): String {
        return (rawValue as? Int?)?.toString() ?: "-1"
    }

    /**
     Applies an BreakMaxDuration macro to the passed in original String.

     @param originalString The original String where the '[BREAKMAXDURATION]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[BREAKMAXDURATION]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        // The supplier is read only when the macro occurs; a key missing from the map yields "-1".
        if (MacroReplacer.containsMacro(modifiedString, "[BREAKMAXDURATION]")) {
            val provider = macroValueProviders["[BREAKMAXDURATION]"]
            modifiedString = MacroReplacer.replaceMacro("[BREAKMAXDURATION]", valueOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
