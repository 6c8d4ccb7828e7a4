package macro.defaults

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the Placement Type used for replacing the '[PLACEMENTTYPE]' macro
 */
object PlacementTypeMacro {
    /**
     Fetches the Placement Type if exists and returns it as a String if it's an Integer.
     If the value is null or is not an Integer, it will return the default '5'.

     @param rawValue The entry containing the value for the Placement Type.
     @return The value of the Placement Type if it's valid Integer, otherwise '5'
     */
    @JvmStatic
    fun valueOrDefault(rawValue: Any?): String{
        // Only an Int is accepted; a Long, a String such as "1", or null gives "5". Example: 3
        // becomes "3".
        return (rawValue as? Int?)?.toString() ?: "5"
    }

    /**
     Applies an PlacementType macro to the passed in original String.

     @param originalString The original String where the '[PLACEMENTTYPE]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[PLACEMENTTYPE]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        // The supplier is called only if '[PLACEMENTTYPE]' is found; an unmapped key yields null
        // and so "5".
        if (MacroReplacer.containsMacro(modifiedString, "[PLACEMENTTYPE]")) {
            val provider = macroValueProviders["[PLACEMENTTYPE]"]
            modifiedString = MacroReplacer.replaceMacro("[PLACEMENTTYPE]", valueOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
