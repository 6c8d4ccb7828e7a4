package macro.defaults

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the Media Playhead (i.e. time position of the playback) used for replacing the '[MEDIAPLAYHEAD]' macro
 */
object MediaPlayheadMacro {
    /**
     Fetches the value if exists and converts it to a timecode representation of the time.

     @param rawValue The entry containing the value for the playhead in milliseconds (Int or Long).
     @return The timecode representation of the playhead if the entry contained a Long or Integer value, otherwise "00:00:00.000"
     */
    @JvmStatic
    fun toTimecode(rawValue: Any?): String {
        // A Long or Int is read as milliseconds; anything else, including null, counts as zero.
        val longValue = (rawValue as? Long) ?: (rawValue as? Int)?.toLong() ?: 0L

        // Example: 3723004 ms gives 01:02:03.004.
        val ms = (longValue % 1000).toInt()
        val second = (longValue / 1000).toInt() % 60
        val minute = (longValue / (1000 * 60) % 60).toInt()
        // Hours wrap every 24, so 90000000 ms (25 h) prints as 01:00:00.000.
        val hour = (longValue / (1000 * 60 * 60) % 24).toInt()

        return String.format(java.util.Locale.US, "%02d:%02d:%02d.%03d", hour, minute, second, ms)
    }

    /**
     Applies an MediaPlayhead macro to the passed in original String.

     @param originalString The original String where the '[MEDIAPLAYHEAD]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[MEDIAPLAYHEAD]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        // The supplier is read only when the macro occurs; a missing one gives "00:00:00.000".
        if (MacroReplacer.containsMacro(modifiedString, "[MEDIAPLAYHEAD]")) {
            val provider = macroValueProviders["[MEDIAPLAYHEAD]"]
            modifiedString = MacroReplacer.replaceMacro("[MEDIAPLAYHEAD]", toTimecode(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
