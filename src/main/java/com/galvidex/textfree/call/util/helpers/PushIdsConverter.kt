package com.galvidex.textfree.call.util.helpers

import com.galvidex.common.logger.PingerLogger
import java.util.HashMap
import java.util.HashSet
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import toothpick.Lazy

@Singleton
class PushIdsConverter
@Inject constructor() {
    // The logger is resolved only when parsing fails.
    @Inject
    lateinit var pingerLogger: Lazy<PingerLogger>

    /**
     * Given a map of push id entities convert them to a string set that can be saved as shared preference entry.
     *
     * @param sourceMap the source id map to convert
     * @return a set of numbers as strings
     */
    fun toStringSet(sourceMap: Map<String, Long>?): Set<String> {
        val result = HashSet<String>()

        if (sourceMap != null) {
            for (entrySet in sourceMap) {
                // Each entry is stored as "key=value". toLongMap splits at the first "=", so a key
                // containing "=" will not read back intact.
                result.add(entrySet.key + "=" + entrySet.value)
            }
        }

        return result
    }

    /**
     * Given a set of string numbers, converts them to a map of push id entities.
     *
     * @param sourcePushIds the source list of push ids
     * @return map of push ids grouped by id
     */
    fun toLongMap(sourcePushIds: Set<String>?): Map<String, Long> {
        val result = HashMap<String, Long>()

        if (sourcePushIds != null) {
            // A bad number ends the loop and leaves only the entries read so far. Because set
            // order is unspecified, which entries survive varies.
            try {
                for (pushIdEntry in sourcePushIds) {
                    // Splitting at the first "=" lets the value part be anything after it. For
                    // example, "conv1=42" gives "conv1" mapped to 42.
                    val sepIndex = pushIdEntry.indexOf("=")
                    val convId = pushIdEntry.substring(0, sepIndex)
                    val pushId = pushIdEntry.substring(sepIndex + 1)
                    result[convId] = pushId.toLong()
                }
            } catch (ex: NumberFormatException) {
                pingerLogger.get()
                    .logToUnifiedLogger(Level.SEVERE, "There was a problem retrieving the push ids map from shared preferences!")
            }
        }

        return result
    }

    companion object
}
