package macro.defaults

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the minimum length for ads in the ad break used for replacing the '[BREAKMINADLENGTH]' macro
 */
object BreakMinAdLengthMacro {
    /**
     * Only an Int is accepted; a Long, a numeric String or null falls back to "-1". Example: 15
     * becomes "15".
     */
    @JvmStatic
    fun valueOrDefault(rawValue: Any?): String{
        return (rawValue as? Int?)?.toString() ?: "-1"
    }

    /**
     Applies an BreakMinAdLength macro to the passed in original String.

     @param originalString The original String where the '[BREAKMINADLENGTH]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[BREAKMINADLENGTH]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        // The supplier is skipped when '[BREAKMINADLENGTH]' is absent; an unmapped key gives null
        // and so "-1".
        if (MacroReplacer.containsMacro(modifiedString, "[BREAKMINADLENGTH]")) {
            val provider = macroValueProviders["[BREAKMINADLENGTH]"]
            modifiedString = MacroReplacer.replaceMacro("[BREAKMINADLENGTH]", valueOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
