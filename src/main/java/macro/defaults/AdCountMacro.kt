package macro.defaults

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the ad count in the ad break used for replacing the '[ADCOUNT]' macro
 */
object AdCountMacro {
    /**
     Returns the ad count as a String if the value is an Integer.
     If the value is null or not an Integer, it will return the default '1'.

     @param rawValue The entry containing the ad count.
     @return The ad count if it's a valid Integer, otherwise '1'
     */
    @JvmStatic
    fun valueOrDefault(rawValue: Any?): String{
        // Only an Int is accepted; a Long, a numeric String such as "3", or null all give "1".
        // Example: 4 becomes "4".
        return (rawValue as? Int?)?.toString() ?: "1"
    }

    /**
     Applies an AD count macro to the passed in original String.

     @param originalString The original String where the '[ADCOUNT]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[ADCOUNT]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        // The supplier is skipped when '[ADCOUNT]' is absent; an unmapped key yields null and so
        // "1".
        if (MacroReplacer.containsMacro(modifiedString, "[ADCOUNT]")) {
            val provider = macroValueProviders["[ADCOUNT]"]
            modifiedString = MacroReplacer.replaceMacro("[ADCOUNT]", valueOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
