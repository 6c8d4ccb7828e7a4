/*
 * Fills the [PLAYERCAPABILITIES] token with a list from its ValueSupplier, via
 * parsePlayerCapabilities and then MacroReplacer.replaceList. Templates without the token come
 * back unchanged.
 */
package app.macro

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object PlayerCapabilitiesMacro {
    @JvmStatic
    fun parsePlayerCapabilities(rawValue: Any?): List<String> {
        try {
            // A non-empty List is returned as given and is not merged with the defaults below.
            val nonDefaultValue = rawValue as List<String>
            if (nonDefaultValue.isNotEmpty()) {
                return nonDefaultValue
            }
        } catch (_: Exception) {
        }
        // Null, a missing supplier, a non-list value or an empty list yields a new list of these
        // four capabilities, in this order.
        val defaultValues = mutableListOf<String>()
        defaultValues.add("mute")
        defaultValues.add("autoplay")
        defaultValues.add("mautoplay")
        defaultValues.add("fullscreen")
        return defaultValues
    }

    @JvmStatic
    fun replaceMacros(
        originalString: String,
        macroValueProviders: Map<String, ValueSupplier>
    ): String {
        var result = originalString
        if (MacroReplacer.contains(originalString, "[PLAYERCAPABILITIES]")) {
            result = MacroReplacer.replaceList(
                "[PLAYERCAPABILITIES]",
                parsePlayerCapabilities(macroValueProviders["[PLAYERCAPABILITIES]"]?.get()),
                originalString,
            )
        }
        return result
    }
}
