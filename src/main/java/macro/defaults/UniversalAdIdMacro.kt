package macro.defaults

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the universal ad Id list used for replacing the '[UNIVERSALADID]' macro
 */
object UniversalAdIdMacro {
    /**
     Returns the passed in value if it's a non-empty list, otherwise a list holding the default '-1'.

     @param rawValue The entry containing the list of universal ad ids.
     @return The list of universal ad ids.
     */
    @JvmStatic
    fun valueListOrDefault(rawValue: Any?): List<String>{
        // Used only for the fallback; a non-empty input list is returned as the same instance.
        val list = ArrayList<String>()
        try {
            (rawValue as List<String>).let {
                // An empty list falls through, so the result is never empty.
                if (it.isNotEmpty()) {
                    return it
                }
            }
        } catch (e:Exception) {
            // a null or non-list value falls back to the default list below
        }
        // The default is a one-element list holding "-1".
        val defaultValue = (-1).toString()
        list.add(defaultValue)
        return list
    }

    /**
     Applies an Universal Ad Id macro to the passed in original String.

     @param originalString The original String where the '[UNIVERSALADID]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[UNIVERSALADID]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>) : String {
        var modifiedString = originalString
        // The supplier is read only when the macro occurs; an unmapped key gives null and so
        // ["-1"].
        if (MacroReplacer.containsMacro(modifiedString, "[UNIVERSALADID]")) {
            val provider = macroValueProviders["[UNIVERSALADID]"]
            modifiedString = MacroReplacer.replaceMacroList("[UNIVERSALADID]", valueListOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
