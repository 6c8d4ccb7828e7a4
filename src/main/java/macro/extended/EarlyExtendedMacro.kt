package macro.extended

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents the regulations that apply to the ad request, used for replacing the '[REGULATIONS]' macro
 */
object EarlyExtendedMacro {

    /**
     Applies the regulations macro to the passed in original String. Without a registered list the
     macro is left for the unknown macro handling.

     @param originalString The original String where the '[REGULATIONS]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[REGULATIONS]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        if (MacroReplacer.containsMacro(modifiedString, "[REGULATIONS]")) {
            val values = macroValueProviders["[REGULATIONS]"]?.get() as? List<*>
            if (values != null) {
                modifiedString = MacroReplacer.replaceMacroList("[REGULATIONS]", values.map { it.toString() }, modifiedString)
            }
        }
        return modifiedString
    }
}
