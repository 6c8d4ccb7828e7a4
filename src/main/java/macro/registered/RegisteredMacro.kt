package macro.registered

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents the error code registered for an error tracking URL, used for replacing the '[ERRORCODE]' macro
 */
object RegisteredMacro {
    /**
     Returns the error code as a String, or '900' (undefined error) when no code was registered.
     */
    @JvmStatic
    fun valueOrDefault(rawValue: Any?): String = (rawValue as? Int)?.toString() ?: "900"

    /**
     Applies the error code macro to the passed in original String.

     @param originalString The original String where the '[ERRORCODE]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[ERRORCODE]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        if (MacroReplacer.containsMacro(modifiedString, "[ERRORCODE]")) {
            val provider = macroValueProviders["[ERRORCODE]"]
            modifiedString = MacroReplacer.replaceMacro("[ERRORCODE]", valueOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
