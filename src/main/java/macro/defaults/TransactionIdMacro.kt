package macro.defaults

import com.galvidex.misadex.video.model.macro.MacroReplacer
import video.tracking.ValueSupplier

/**
 Represents a macro containing the Transaction Id used for replacing the '[TRANSACTIONID]' macro
 */
object TransactionIdMacro {
    /**
     Fetches the Transaction Id if exists and checks if it is null or not a String.
     If it is a valid string, it will return the same value.
     If the value is empty or not a String, it will return the default '-1'.

     @param rawValue The entry containing the value for the Transaction Id.
     @return The value of the Transaction Id if it's a non-empty String, otherwise '-1'
     */
    @JvmStatic
    fun valueOrDefault(rawValue: Any?): String {
        // A non-String, null or empty String gives "-1"; any other String, whitespace-only
        // included, is used unchanged.
        return (rawValue as? String)?.takeIf { it.isNotEmpty() } ?: "-1"
    }

    /**
     Applies an TransactionId macro to the passed in original String.

     @param originalString The original String where the '[TRANSACTIONID]' macro will be replaced.
     @param macroValueProviders The Map containing each macro information
     @return The original String after the '[TRANSACTIONID]' macro has been replaced
     */
    @JvmStatic
    fun applyMacro(originalString: String, macroValueProviders: Map<String, ValueSupplier>): String {
        var modifiedString = originalString
        // The supplier is invoked only when the macro occurs in the string; an unmapped key gives
        // null and so "-1".
        if (MacroReplacer.containsMacro(modifiedString, "[TRANSACTIONID]")) {
            val provider = macroValueProviders["[TRANSACTIONID]"]
            modifiedString = MacroReplacer.replaceMacro("[TRANSACTIONID]", valueOrDefault(provider?.get()), modifiedString)
        }
        return modifiedString
    }
}
