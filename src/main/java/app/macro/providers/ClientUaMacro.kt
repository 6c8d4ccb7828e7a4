/*
 * Fills the [CLIENTUA] token in a string from the supplier stored under that same key, and builds
 * a user agent string from the current config.
 */
package app.macro.providers

import misadex.support.isNonEmptyString
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

internal object ClientUaMacro {

    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        // When the token is absent, the supplier is never read and the input comes back unchanged.
        if (MacroReplacer.containsMacro(originalString, "[CLIENTUA]")) {
            return MacroReplacer.replaceMacro(
                "[CLIENTUA]",
                asStringOrDefault(macroValueProviders["[CLIENTUA]"]?.get()),
                originalString
            )
        }
        return originalString
    }

    @JvmStatic
    fun userAgent(): String {
        // The MisaDex/ token carries the isPremium flag from the current config, read again on each
        // call.
        return "MisaDex/${AdManager.getConfig().isPremium} ExoPlayer/2.18.6"
    }

    /**
     * A missing supplier arrives here as null. Only values that isNonEmptyString accepts are cast
     * to String. Anything else becomes "-1".
     */
    @JvmStatic
    fun asStringOrDefault(rawValue: Any?): String =
        if (rawValue.isNonEmptyString())
            (rawValue as String)
        else
            "-1"
}
