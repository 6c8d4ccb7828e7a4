package macro.defaults

import ads.iab.IabSafetyCategory
import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the IabSafetyCategories list used for replacing the '[BLOCKEDADCATEGORIES]' macro
 */
object BlockedAdCategoriesMacro {
    /**
     Returns the passed in value if it's a non-empty list, otherwise the values of all IabSafetyCategories.

     @param rawValue The entry containing the list of blocked categories.
     @return The list of blocked categories.
     */
    @JvmStatic
    fun valueListOrDefault(rawValue: Any?): List<String>{
        try {
            (rawValue as List<String>).let {
                // An empty list is treated like a missing one and replaced by the full default.
                if (it.isNotEmpty()) {
                    // The caller's list instance is returned directly, not copied.
                    return it
                }
            }
        } catch (e:Exception) {
            // a null or non-list value falls back to the default list below
        }
        // Sized to the number of IabSafetyCategory entries; one string per entry, in values()
        // order.
        var list = ArrayList<String>(IabSafetyCategory.values().size)
        IabSafetyCategory.values().forEach {
            list.add(it.value.toString())
        }
        return list
    }

    /**
     Applies a Blocked Ad Categories macro to the passed in original String.

     @param originalString The original String where the '[BLOCKEDADCATEGORIES]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[BLOCKEDADCATEGORIES]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>) : String {
        var modifiedString = originalString
        // The supplier runs only when the macro is present; an unmapped key gives null and so
        // every IabSafetyCategory value.
        if (MacroReplacer.containsMacro(modifiedString, "[BLOCKEDADCATEGORIES]")) {
            val provider = macroValueProviders["[BLOCKEDADCATEGORIES]"]
            modifiedString = MacroReplacer.replaceMacroList("[BLOCKEDADCATEGORIES]", valueListOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
