package app.macro.values

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier
import java.util.Locale

/**
 * Macro:
 * [ADPLAYHEAD]
 *
 * Description:
 * Replaces the macro with the supplied ad playhead, formatted as hours:minutes:seconds.milliseconds
 *
 * Parameters:
 * macroValueProviders is a Map of all supplied macros, by macro name.
 */
object AdPlayheadMacro {

    // Anything other than a Long or Int playhead is treated as 0 ms
    @JvmStatic
    fun formatPlayheadTime(rawValue: Any?): String {
        // A Long or Int is read as milliseconds; null, a missing supplier or any other type
        // formats as 00:00:00.000.
        val raw = when (rawValue) {
            is Long -> rawValue
            is Int -> rawValue.toLong()
            else -> 0L
        }

        val milli = (raw % 1000L).toInt()
        val second = (raw / 1000L).toInt() % 60
        val minute = (raw / (60 * 1000L) % 60).toInt()
        // Hours wrap at 24, so 90061001 ms (25h 1m 1s 1ms) gives 01:01:01.001.
        val hour = (raw / (60 * 60 * 1000L) % 24).toInt()

        return String.format(Locale.US, "%02d:%02d:%02d.%03d", hour, minute, second, milli)
    }

    @JvmStatic
    fun replaceMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var outputString = originalString
        // The supplier is only asked for a value when the macro appears in the string.
        if (MacroReplacer.contains(originalString, "[ADPLAYHEAD]")) {
            val valueSupplier: ValueSupplier? = macroValueProviders["[ADPLAYHEAD]"]
            val rawValue = valueSupplier?.get()
            val formatted = formatPlayheadTime(rawValue)
            outputString = MacroReplacer.replace("[ADPLAYHEAD]", formatted, originalString)
        }
        return outputString
    }
}
