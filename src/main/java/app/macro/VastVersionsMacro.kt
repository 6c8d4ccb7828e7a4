/*
 * Fills the [VASTVERSIONS] token of a template string. replaceMacros passes the token's
 * ValueSupplier value through parseVastVersions and hands the list to MacroReplacer.replaceList. A
 * missing supplier gives null, which leads to the defaults. Templates without the token come back
 * unchanged.
 */
package app.macro

import ads.iab.VastVersion
import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object VastVersionsMacro {
    @JvmStatic
    fun parseVastVersions(rawValue: Any?): List<String> {
        val mutableList = mutableListOf<String>()
        try {
            // Each number is truncated to Int, so [3, 4.5] yields ["3", "4"]. Null, a non-list, a
            // non-number element or an empty list falls back to every VastVersion value, and any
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
        return VastVersion.values().map { it.value.toString() }
    }

    @JvmStatic
    fun replaceMacros(
        originalString: String,
        macroValueProviders: Map<String, ValueSupplier>
    ): String {
        var result = originalString
        if (MacroReplacer.contains(originalString, "[VASTVERSIONS]")) {
            result = MacroReplacer.replaceList(
                "[VASTVERSIONS]",
                parseVastVersions(macroValueProviders["[VASTVERSIONS]"]?.get()),
                originalString,
            )
        }
        return result
    }
}
