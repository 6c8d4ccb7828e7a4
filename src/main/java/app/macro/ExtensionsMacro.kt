/*
 * Fills the [EXTENSIONS] token with a list from its ValueSupplier, passed through parseExtensions
 * and then MacroReplacer.replaceList. A template without the token is returned unchanged.
 */
package app.macro

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object ExtensionsMacro {
    @JvmStatic
    fun parseExtensions(rawValue: Any?): List<String> {
        try {
            // A non-empty List is returned as given. Null, a missing supplier, a non-list value or
            // an empty list yields a fresh list holding only "AdVerifications".
            val nonDefaultValue = rawValue as List<String>
            if (nonDefaultValue.isNotEmpty()) {
                return nonDefaultValue
            }
        } catch (_: Exception) {
        }
        return mutableListOf<String>().also { it.add("AdVerifications") }
    }

    @JvmStatic
    fun replaceMacros(
        originalString: String,
        macroValueProviders: Map<String, ValueSupplier>
    ): String {
        var result = originalString
        if (MacroReplacer.contains(originalString, "[EXTENSIONS]")) {
            result = MacroReplacer.replaceList(
                "[EXTENSIONS]",
                parseExtensions(macroValueProviders["[EXTENSIONS]"]?.get()),
                originalString,
            )
        }
        return result
    }
}
