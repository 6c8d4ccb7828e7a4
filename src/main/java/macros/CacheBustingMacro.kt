/*
 * Replaces the [CACHEBUSTING] macro with a fresh random eight-digit number; strings without the
 * macro come back unchanged.
 */
package macros

import com.galvidex.misadex.video.model.macro.MacroReplacer
import java.util.Random

object CacheBustingMacro {

    // Generate an 8-digit random number for [CACHEBUSTING]
   @JvmStatic
   fun generateRandomNumber(): String {
        val random = Random()
        // nextInt(90000000) yields 0..89999999, so adding 10000000 gives 10000000..99999999,
        // always eight digits.
        val cacheBusting = random.nextInt(90000000) + 10000000
        return cacheBusting.toString()
    }

    // Replace the [CACHEBUSTING] macro in the string
    @JvmStatic
    fun applyCacheBusting(originalString: String): String {
        var newString = originalString
        if (MacroReplacer.containsMacro(originalString, "[CACHEBUSTING]")) {
            // A number is drawn only when the macro is present.
            val rand = generateRandomNumber()
             newString = MacroReplacer.replaceMacro("[CACHEBUSTING]", rand, originalString)


        }
        return newString
    }
}
