/*
 * Fills the [APIFRAMEWORKS] token of a template string. replaceMacros passes the token's
 * ValueSupplier value through parseApiFrameworks and hands the list to MacroReplacer.replaceList.
 * A missing supplier gives null, which leads to the defaults. Templates without the token come
 * back unchanged.
 */
package app.macro

import ads.iab.ApiVersion
import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object ApiFrameworksMacro {
    @JvmStatic
    fun parseApiFrameworks(rawValue: Any?): List<String> {
        val mutableList = mutableListOf<String>()
        try {
            // Each number is truncated to Int, so [2, 7.9] yields ["2", "7"]. Null, a non-list, a
            // non-number element or an empty list falls back to every ApiVersion value, and any
            // partly built list is discarded.
            val nonDefaultApis = (rawValue as List<Number>)
            nonDefaultApis.forEach {
                mutableList.add(it.toInt().toString())
            }
            if (mutableList.isNotEmpty()) {
                return mutableList
            }
        } catch (_: Exception) {
        }
        return ApiVersion.values().map { it.value.toString() }
    }

    @JvmStatic
    fun replaceMacros(
        originalString: String,
        macroValueProviders: Map<String, ValueSupplier>
    ): String {
        var result = originalString
        if (MacroReplacer.contains(originalString, "[APIFRAMEWORKS]")) {
            result = MacroReplacer.replaceList(
                "[APIFRAMEWORKS]",
                parseApiFrameworks(macroValueProviders["[APIFRAMEWORKS]"]?.get()),
                originalString,
            )
        }
        return result
    }
}
