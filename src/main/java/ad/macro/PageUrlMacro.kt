/*
 * Substitutes the [PAGEURL] macro in a tracking string with its supplier's value, or "-1" when
 * that value is unusable.
 */
package ad.macro

import misadex.support.StringUtils
import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object PageUrlMacro {
    /**
     * [PAGEURL], macro Will be replaced by the provided app page url
     */
    @JvmStatic
    fun replacePageUrl(
        originalString: String, macroValueProviders: Map<String, ValueSupplier>
    ): String {
        var newString = originalString
        // The supplier is only consulted when [PAGEURL] occurs. A string without the macro comes
        // back untouched.
        if (MacroReplacer.containsMacro(newString, "[PAGEURL]")) {
            val pageUrlProvider = macroValueProviders["[PAGEURL]"]
            val pageUrl: String = asStringOrDefault(pageUrlProvider?.get())
            newString = MacroReplacer.replaceMacro("[PAGEURL]", pageUrl, newString)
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
