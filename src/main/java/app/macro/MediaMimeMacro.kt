/*
 * Fills the [MEDIAMIME] token with a list from its ValueSupplier, passed through parseMediaMime
 * and then MacroReplacer.replaceList. A template without the token is returned unchanged.
 */
package app.macro

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

object MediaMimeMacro {
    @JvmStatic
    fun parseMediaMime(rawValue: Any?): List<String> {
        try {
            // A non-empty List is returned as given. Null, a missing supplier, a non-list value or
            // an empty list yields a fresh list holding only "video/mp4".
            val nonDefaultValue = rawValue as List<String>
            if (nonDefaultValue.isNotEmpty()) {
                return nonDefaultValue
            }
        } catch (_: Exception) {
        }
        return mutableListOf<String>().also { it.add("video/mp4") }
    }

    @JvmStatic
    fun replaceMacros(
        originalString: String,
        macroValueProviders: Map<String, ValueSupplier>
    ): String {
        var result = originalString
        if (MacroReplacer.contains(originalString, "[MEDIAMIME]")) {
            result = MacroReplacer.replaceList(
                "[MEDIAMIME]",
                parseMediaMime(macroValueProviders["[MEDIAMIME]"]?.get()),
                originalString,
            )
        }
        return result
    }
}
