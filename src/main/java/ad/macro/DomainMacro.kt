/*
 * Substitutes the [DOMAIN] macro in a tracking string with its supplier's value, or "-1" when that
 * value is unusable.
 */
package ad.macro

import misadex.support.StringUtils
import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object DomainMacro {
    /**
     * [DOMAIN], macro Will be replaced by the provided application domain
     */
    @JvmStatic
    fun replaceDomain(
        originalString: String, macroValueProviders: Map<String, ValueSupplier>
    ): String {
        var newString = originalString
        // The supplier is only consulted when [DOMAIN] occurs. A string without the macro comes
        // back untouched.
        if (MacroReplacer.containsMacro(newString, "[DOMAIN]")) {
            val domainProvider = macroValueProviders["[DOMAIN]"]
            val domainUrl: String = asStringOrDefault(domainProvider?.get())
            newString = MacroReplacer.replaceMacro("[DOMAIN]", domainUrl, newString)
        }
        return newString
    }

    @JvmStatic
    fun asStringOrDefault(rawValue: Any?): String {
        // Values rejected by StringUtils.isNonEmptyString fall back to the literal "-1".
        return if (StringUtils.isNonEmptyString(rawValue)) {
            rawValue as String
        } else {
            "-1"
        }
    }
}
