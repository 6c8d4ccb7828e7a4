/*
 * Substitutes the [APPBUNDLE] macro in a tracking string with the value from its supplier, falling
 * back to "-1".
 */
package ad.macro

import misadex.support.StringUtils
import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object AppBundleMacro {
    /**
     * [APPBUNDLE], macro Will be replaced by the provided application bundle ID
     */
    @JvmStatic
    fun replaceAppBundle(
        originalString: String, macroValueProviders: Map<String, ValueSupplier>
    ): String {
        var newString = originalString
        // The supplier is looked up and invoked only when the macro is present. Otherwise the
        // input string is returned unchanged.
        if (MacroReplacer.containsMacro(newString, "[APPBUNDLE]")) {
            val appBundleProvider = macroValueProviders["[APPBUNDLE]"]
            val applicationBundleUrl: String = asStringOrDefault(appBundleProvider?.get())
            newString = MacroReplacer.replaceMacro("[APPBUNDLE]", applicationBundleUrl, newString)
        }
        return newString
    }

    @JvmStatic
    fun asStringOrDefault(rawValue: Any?): String {
        // Any value that StringUtils.isNonEmptyString rejects is replaced by the literal "-1"
        // instead of the supplied value.
        return if (StringUtils.isNonEmptyString(rawValue)) {
            rawValue as String
        } else {
            "-1"
        }
    }
}
