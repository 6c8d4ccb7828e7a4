package macro.defaults

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the maximum amount of ads in the ad break used for replacing the '[BREAKMAXADS]' macro
 */
object BreakMaxAdsMacro {
    /**
     * Only an Int passes; null, a Long or a String such as "2" give "-1". Example: 3 becomes "3".
     */
    @JvmStatic
    fun valueOrDefault(rawValue: Any?): String{
        return (rawValue as? Int?)?.toString() ?: "-1"
    }

    /**
     Applies an BreakMaxAds macro to the passed in original String.

     @param originalString The original String where the '[BREAKMAXADS]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[BREAKMAXADS]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        // The supplier is called only if '[BREAKMAXADS]' is found; an unmapped key gives null and
        // so "-1".
        if (MacroReplacer.containsMacro(modifiedString, "[BREAKMAXADS]")) {
            val provider = macroValueProviders["[BREAKMAXADS]"]
            modifiedString = MacroReplacer.replaceMacro("[BREAKMAXADS]", valueOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
