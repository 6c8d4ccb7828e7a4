package macro.defaults

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the maximum length for ads in the ad break used for replacing the '[BREAKMAXADLENGTH]' macro
 */
object BreakMaxAdLengthMacro {
    /**
     * Returns an Int as its decimal String, otherwise "-1"; a Long, a numeric String or null all
     * fall back. Example: 30 becomes "30".
     */
    @JvmStatic
    fun valueOrDefault(rawValue: Any?): String{
        return (rawValue as? Int?)?.toString() ?: "-1"
    }

    /**
     Applies an BreakMaxAdLength macro to the passed in original String.

     @param originalString The original String where the '[BREAKMAXADLENGTH]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[BREAKMAXADLENGTH]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        // The supplier is read only when the macro occurs; an unmapped key also yields "-1".
        if (MacroReplacer.containsMacro(modifiedString, "[BREAKMAXADLENGTH]")) {
            val provider = macroValueProviders["[BREAKMAXADLENGTH]"]
            modifiedString = MacroReplacer.replaceMacro("[BREAKMAXADLENGTH]", valueOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
