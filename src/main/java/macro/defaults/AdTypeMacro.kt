package macro.defaults

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the AdType used for replacing the '[ADTYPE]' macro
 */
object AdTypeMacro {
    /**
     Returns the value if it's a non-empty String, otherwise the default 'video'.

     @param rawValue The entry containing the Ad Type.
     @return The Ad Type or the default value.
     */

    @JvmStatic
    fun valueOrDefault(rawValue: Any?): String{
        // A non-String, null or "" gives "video"; a whitespace-only String counts as non-empty and
        // passes through unchanged.
        return (rawValue as? String)?.takeIf { it.isNotEmpty() } ?: "video"
    }

    /**
     Applies an Ad Type macro to the passed in original String.

     @param originalString The original String where the '[ADTYPE]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[ADTYPE]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        // The supplier is queried only if '[ADTYPE]' appears; a key absent from the map falls back
        // to "video".
        if (MacroReplacer.containsMacro(modifiedString, "[ADTYPE]")) {
            val provider = macroValueProviders["[ADTYPE]"]
            modifiedString = MacroReplacer.replaceMacro("[ADTYPE]", valueOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
