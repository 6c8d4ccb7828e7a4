package macro.extended

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents the user's consent string, used for replacing the '[GDPRCONSENT]' macro
 */
object MiddleExtendedMacro {

    /**
     Applies the consent macro to the passed in original String. Without a registered value the
     macro is left for the unknown macro handling.

     @param originalString The original String where the '[GDPRCONSENT]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[GDPRCONSENT]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        if (MacroReplacer.containsMacro(modifiedString, "[GDPRCONSENT]")) {
            val value = macroValueProviders["[GDPRCONSENT]"]?.get()
            if (value != null) {
                modifiedString = MacroReplacer.replaceMacro("[GDPRCONSENT]", value.toString(), modifiedString)
            }
        }
        return modifiedString
    }
}
