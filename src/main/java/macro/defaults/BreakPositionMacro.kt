package macro.defaults

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the position of the ads in the ad break used for replacing the '[BREAKPOSITION]' macro
 */
object BreakPositionMacro {
    /**
     @param rawValue The entry containing the Ad Break Position
     @return The Ad Break Position if it's valid Integer, otherwise '0'
     */
    @JvmStatic
    fun valueOrDefault(rawValue: Any?): String{
        // Only an Int passes; null, a Long or a String such as "2" give "0". Example: 2 becomes
        // "2".
        return (rawValue as? Int?)?.toString() ?: "0"
    }

    /**
     Applies an BreakPosition macro to the passed in original String.

     @param originalString The original String where the '[BREAKPOSITION]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[BREAKPOSITION]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        // The supplier is called only when '[BREAKPOSITION]' occurs; an unmapped key gives null
        // and so "0".
        if (MacroReplacer.containsMacro(modifiedString, "[BREAKPOSITION]")) {
            val provider = macroValueProviders["[BREAKPOSITION]"]
            modifiedString = MacroReplacer.replaceMacro("[BREAKPOSITION]", valueOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
