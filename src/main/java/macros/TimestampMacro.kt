/*
 * Replaces the [TIMESTAMP] macro with the current time formatted by SimpleDateFormat; strings
 * without the macro are returned as given.
 */
package macros

import com.galvidex.misadex.video.model.macro.MacroReplacer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimestampMacro {

    // Get the current timestamp in the specified format
    @JvmStatic
    fun currentTimestamp(): String {
        // The US locale keeps the output in ASCII digits, and Z emits a numeric zone offset such
        // as +0000 for the default time zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
        return dateFormat.format(Date())
    }

    // Replace the [TIMESTAMP] macro in the string
    @JvmStatic
    fun applyTimestamp(originalString: String): String {
        var newString = originalString
        if (MacroReplacer.containsMacro(originalString, "[TIMESTAMP]")) {
            val timestamp = currentTimestamp()
             newString = MacroReplacer.replaceMacro("[TIMESTAMP]", timestamp, originalString)


        }
        return newString
    }
}
