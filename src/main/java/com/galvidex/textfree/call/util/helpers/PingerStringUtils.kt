package com.galvidex.textfree.call.util.helpers

import android.util.Base64
import com.galvidex.common.logger.PingerLogger
import com.galvidex.utilities.providers.StreamProvider
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.min

@Singleton
class PingerStringUtils @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val streamProvider: StreamProvider
) {

    /**
     * Java-serializes t and returns it as a Base64 string. Returns null for null input, and also
     * when writing fails; the failure is only logged.
     */
    fun serialize(t: Serializable?): String? {
        var s: String? = null

        if (t != null) {
            var ous: ByteArrayOutputStream? = null
            var oos: ObjectOutputStream? = null
            try {
                ous = streamProvider.createByteArrayOutputStream()
                oos = streamProvider.createObjectOutputStream(ous)
                oos.writeObject(t)
                oos.flush()
                // Flag 0 is Base64.DEFAULT, which wraps lines. deserialize decodes with the same
                // flag, so the two round-trip.
                s = Base64.encodeToString(ous.toByteArray(), 0)
            } catch (e: Exception) {
                pingerLogger.logException(Level.SEVERE, e)
            } finally {
                // A failing close is only logged; a string already encoded is still returned.
                try {
                    ous?.close()
                    oos?.close()
                } catch (e: IOException) {
                    pingerLogger.logException(Level.WARNING, e)
                }
            }
        }

        return s
    }

    /**
     * Reverses serialize. Returns null for null or empty input, bad Base64, an unreadable stream,
     * or a value that fails the cast; each failure is logged, not thrown.
     */
    fun deserialize(str: String?): Serializable? {
        var returnValue: Serializable? = null

        if (str != null && str.isNotEmpty()) {
            var ois: ObjectInputStream? = null
            var bin: ByteArrayInputStream? = null
            try {
                val buf = str.toByteArray()
                val received = Base64.decode(buf, 0)
                bin = streamProvider.createByteArrayInputStream(received)
                ois = streamProvider.createObjectInputStream(bin)
                returnValue = ois.readObject() as Serializable
            } catch (e: Exception) {
                pingerLogger.logException(Level.WARNING, e)
            } finally {
                try {
                    bin?.close()
                    ois?.close()
                } catch (e: IOException) {
                    pingerLogger.logException(Level.WARNING, e)
                }
            }
        }

        return returnValue
    }

    /**
     * Create a string of random numbers of a specified length.
     *
     * @param i the length
     * @return a string containing random numbers.
     */
    fun randomDigits(i: Int): String {
        var s = ""
        for (x in 0 until i) {
            // Math.random() is below 1, so each step adds one digit 0..9. A length of 0 or less
            // gives "".
            s += (Math.random() * 10).toInt()
        }
        return s
    }

    /**
     * Remove the suffix from a string if present and trim the result.
     * An empty suffix is ignored.
     *
     * @param text The source string being checked.
     * @param suffix The suffix to be removed.
     * @return the trimmed string without the suffix if present, or the original string.
     */
    fun removeSuffix(text: String, suffix: String): String {
        var returnValue: String = text

        if (suffix.isNotEmpty()) {
            if (text.endsWith(suffix)) {
                // The trim runs only when the suffix was removed. For example, ("abc xyz", "xyz")
                // gives "abc", while ("abc ", "q") is returned untrimmed.
                returnValue = text.substring(0, text.length - suffix.length).trim { it <= ' ' }
            }
        }

        return returnValue
    }

    /**
     * Appends [signature] to [message] on a new line, unless the signature is empty or the message
     * already holds it.
     */
    fun addSignature(message: String, signature: String?): String =
        if (signature.isNullOrEmpty() || message.contains(signature)) message else "$message\n$signature"

    /**
     * Partition a list into sublists with a maximum number of items
     * per sublist.
     */
    fun <T> partition(list: List<T>, numPerSection: Int): List<List<T>> {
        // With 5 items and 3 per section the result is [[a, b, c], [d, e]]. A section size of 0 or
        // less gives an empty list.
        val sections = ArrayList<List<T>>()
        if (numPerSection > 0) {
            val size = list.size
            var start = 0
            while (start < size) {
                val end = start + numPerSection
                // Each sublist is copied, so the sections are not views into the source list.
                sections.add(ArrayList(list.subList(start, min(size, end))))
                start = end
            }
        }
        return sections
    }

    /**
     * Trim that string from all non numeric and non decimal characters (0-9, .).
     */
    fun extractNumeric(s: String): String {
        // "$1,234.50" gives "1234.50". Minus signs are dropped and every dot is kept.
        val nonNumericRegex = "[^0-9.]".toRegex()
        return s.replace(nonNumericRegex, "")
    }
}
