package macro.defaults

import ads.iab.IabCategory
import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the IabCategories list used for replacing the '[ADCATEGORIES]' macro
 */
object AdCategoriesMacro {
    /**
     Returns the passed in value if it's a non-empty list, otherwise the values of all IabCategories.

     @param rawValue The entry containing the list of categories.
     @return The list of categories.
     */
    @JvmStatic
    fun valueListOrDefault(rawValue: Any?): List<String>{
        // Filled only on the fallback path; a non-empty input list is returned as the same
        // instance, not copied.
        val list = ArrayList<String>()
        try {
            (rawValue as List<String>).let {
                // An empty list counts as missing, so it also yields every IabCategory value.
                if (it.isNotEmpty()) {
                    return it
                }
            }
        } catch (e:Exception) {
            // a null or non-list value falls back to the default list below
        }
        // One string per IabCategory, in values() order.
        IabCategory.values().forEach {
            list.add(it.value.toString())
        }
        return list
    }

    /**
     Applies an Ad Categories macro to the passed in original String.

     @param originalString The original String where the '[ADCATEGORIES]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[ADCATEGORIES]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>) : String {
        var modifiedString = originalString
        // The supplier is read only when the macro occurs; an unmapped key gives null and so the
        // full default list.
        if (MacroReplacer.containsMacro(modifiedString, "[ADCATEGORIES]")) {
            val provider = macroValueProviders["[ADCATEGORIES]"]
            modifiedString = MacroReplacer.replaceMacroList("[ADCATEGORIES]", valueListOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
