/*
 * Fills the [OMIDPARTNER] token with a single string from its ValueSupplier. Templates without the
 * token are returned unchanged.
 */
package app.macro

import misadex.support.StringUtils
import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object OmidPartnerMacro {
    @JvmStatic
    fun parseOmidPartner(rawValue: Any?): String {
        val defaultValue = "-1"
        // Whatever StringUtils.isNonEmptyString accepts is cast to String and used as it is. Null,
        // a missing supplier or anything it rejects gives "-1".
        return if (StringUtils.isNonEmptyString(rawValue)) {
            rawValue as String
        } else {
            defaultValue
        }
    }

    @JvmStatic
    fun replaceMacros(
        originalString: String,
        macroValueProviders: Map<String, ValueSupplier>
    ): String {
        var result = originalString
        if (MacroReplacer.contains(originalString, "[OMIDPARTNER]")) {
            result = MacroReplacer.replaceValue(
                "[OMIDPARTNER]",
                parseOmidPartner(macroValueProviders["[OMIDPARTNER]"]?.get()),
                originalString,
            )
        }
        return result
    }
}
