package app.macro.values

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 * Macro:
 * [CONTENTPLAYHEAD]
 *
 * Description:
 * Replaces the macro with the supplied content playhead, formatted as hours:minutes:seconds.milliseconds
 *
 * Parameters:
 * macroValueProviders is a Map of all supplied macros, by macro name.
 */
object ContentPlayheadMacro {

    @JvmStatic
    fun replaceMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var outputString = originalString
        // The supplier is only asked for a value when the macro appears in the string.
        if (MacroReplacer.contains(originalString, "[CONTENTPLAYHEAD]")) {
            val valueSupplier: ValueSupplier? = macroValueProviders.get("[CONTENTPLAYHEAD]")
            val rawValue = valueSupplier?.get()
            outputString = MacroReplacer.replace("[CONTENTPLAYHEAD]", formatPlayheadTime(rawValue), originalString)
        }
        return outputString
    }

    // Anything other than a Long or Int playhead is treated as 0 ms
    @JvmStatic
    fun formatPlayheadTime(rawValue: Any?): String {
        // Stays 0 for null or any type other than Long or Int, giving 00:00:00.000.
        var raw = 0L
        if (rawValue != null) {
            if (rawValue is Long) {
                raw = rawValue
            } else if (rawValue is Int) {
                raw = rawValue.toLong()
            }
        }
        val milli = (raw % 1000).toInt()
        val second = (raw / 1000).toInt() % 60
        val minute = (raw / (60 * 1000) % 60).toInt()
        // Hours wrap at 24: 3723004 ms gives 01:02:03.004, and a playhead of 25 hours shows its
        // hour as 01.
        val hour = (raw / (60 * 60 * 1000) % 24).toInt()
        return String.format(java.util.Locale.US, "%02d:%02d:%02d.%03d", hour, minute, second, milli)
    }
}
