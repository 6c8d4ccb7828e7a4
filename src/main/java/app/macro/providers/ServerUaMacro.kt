/*
 * Fills the [SERVERUA] token from the supplier stored under the same key, or with "-1" when no
 * usable value exists.
 */
package app.macro.providers

import misadex.support.isNonEmptyString
import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

internal object ServerUaMacro {

    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        // The supplier is read only when the token is present. Otherwise the input is returned as
        // is.
        if (MacroReplacer.containsMacro(originalString, "[SERVERUA]")) {
            return MacroReplacer.replaceMacro(
                "[SERVERUA]",
                asStringOrDefault(macroValueProviders["[SERVERUA]"]?.get()),
                originalString
            )
        }
        return originalString
    }

    /**
     * A null or rejected value, such as a missing supplier, yields "-1".
     */
    @JvmStatic
    fun asStringOrDefault(rawValue: Any?): String =
        if (rawValue.isNonEmptyString()) {
            rawValue as String
        } else {
            "-1"
        }
}
