package macro.defaults

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the minimum duration for ads in the ad break used for replacing the '[BREAKMINDURATION]' macro
 */
object BreakMinDurationMacro {
    /**
     * An Int is rendered as a decimal String; null, a Long or a String all give "-1". Example: 60
     * becomes "60".
     */
    @JvmStatic
    fun valueOrDefault(rawValue: Any?): String{
        return (rawValue as? Int?)?.toString() ?: "-1"
    }

    /**
     Applies an BreakMinDuration macro to the passed in original String.

     @param originalString The original String where the '[BREAKMINDURATION]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[BREAKMINDURATION]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        // The supplier is queried only if the macro appears; an unmapped key falls back to "-1".
        if (MacroReplacer.containsMacro(modifiedString, "[BREAKMINDURATION]")) {
            val provider = macroValueProviders["[BREAKMINDURATION]"]
            modifiedString = MacroReplacer.replaceMacro("[BREAKMINDURATION]", valueOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
