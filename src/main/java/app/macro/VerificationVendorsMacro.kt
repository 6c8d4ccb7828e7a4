/*
 * Fills the [VERIFICATIONVENDORS] token with a list from its ValueSupplier, passed through
 * parseVerificationVendors and then MacroReplacer.replaceList. A template without the token is
 * returned unchanged.
 */
package app.macro

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object VerificationVendorsMacro {
    @JvmStatic
    fun parseVerificationVendors(rawValue: Any?): List<String> {
        try {
            // A non-empty List is returned as given. Null, a missing supplier, a non-list value or
            // an empty list yields a fresh list holding only "-1".
            val nonDefaultValue = rawValue as List<String>
            if (nonDefaultValue.isNotEmpty()) {
                return nonDefaultValue
            }
        } catch (_: Exception) {
        }
        return mutableListOf<String>().also { it.add("-1") }
    }

    @JvmStatic
    fun replaceMacros(
        originalString: String,
        macroValueProviders: Map<String, ValueSupplier>
    ): String {
        var result = originalString
        if (MacroReplacer.contains(originalString, "[VERIFICATIONVENDORS]")) {
            result = MacroReplacer.replaceList(
                "[VERIFICATIONVENDORS]",
                parseVerificationVendors(macroValueProviders["[VERIFICATIONVENDORS]"]?.get()),
                originalString,
            )
        }
        return result
    }
}
