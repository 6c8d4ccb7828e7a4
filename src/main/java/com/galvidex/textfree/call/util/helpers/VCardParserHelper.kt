package com.galvidex.textfree.call.util.helpers

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.galvidex.common.logger.PingerLogger
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.Scanner
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import org.apache.commons.codec.DecoderException
import org.apache.commons.codec.net.QuotedPrintableCodec
import config.BuildConfig
import debug.Preconditions

/**
 * Parses vCard files into a readable list of contact names and phone numbers.
 */
@Singleton
class VCardParserHelper @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val phoneNumberHelper: PhoneNumberHelper
) {
    /**
     * Read and return remaining contents of the InputStream all at once.
     *
     * @param inputStream the inputStream whose contents are to be read.
     * @return the contents of the inputStream as a `String`.
     */
    @Throws(IOException::class)
    private fun readStream(inputStream: InputStream): String {
        // Validate Input
        Preconditions.checkArgument(
            BuildConfig.DEBUG && !TextUtils.isEmpty(inputStream.toString()),
            "InputStream is empty"
        )
        if (TextUtils.isEmpty(inputStream.toString())) {
            return ""
        }
        // The \A delimiter matches only at the start of input, so one token holds the whole
        // remaining stream.
        val scanner = Scanner(inputStream).useDelimiter("\\A") // \A - to find the beginning of the input
        // An empty stream has no token, so it yields an empty string.
        return if (scanner.hasNext()) scanner.next() else ""
    }

    private fun decodeName(contact: String?): String {
        // Decode the contact name if necessary
        var decodedName = ""
        try {
            // A null or empty name yields an empty string without decoding.
            if (contact != null && contact.isNotEmpty()) {
                decodedName = String(
                    QuotedPrintableCodec.decodeQuotedPrintable(
                        contact.toByteArray(Charsets.UTF_8)
                    ), Charsets.UTF_8
                )
            }
        } catch (e: DecoderException) {
            // On a decode failure this is logged and the empty name is returned.
            pingerLogger.logToUnifiedLogger(Level.SEVERE, "Contact name decode failed: $e")
        }
        return decodedName
    }

    private fun formatTelTypes(contactDet: String): String {
        // Build phone types info
        val telTypes = StringBuilder()
        // Index 0 is the property name itself, so type parameters start at 1. For example,
        // "TEL;HOME;WORK" gives "Home Work ", and "TEL;CELL" gives "Mobile". Trailing empty
        // segments are dropped.
        val tel = contactDet.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (tel.size > 1) {
            for (i in 1 until tel.size) {
                if (tel[i].equals("CELL", ignoreCase = true)) {
                    telTypes.append(capitalize("Mobile"))
                } else if (tel[i].equals("VOICE", ignoreCase = true)) {
                    telTypes.append(capitalize("Other"))
                } else {
                    // Lowercasing with Locale.ROOT keeps results the same under every device
                    // locale.
                    telTypes.append(capitalize(tel[i].lowercase(Locale.ROOT)))
                    telTypes.append(" ")
                }
            }
        }
        return telTypes.toString()
    }

    /**
     * Method used to parse the string of text we got from the given file.
     *
     * @param vCardString - the string containing a VCard
     * @return String - a formatted string matching the requirements
     */
    private fun parseVCard(vCardString: String?): String {
        Preconditions.checkArgument(!TextUtils.isEmpty(vCardString), "VCard String to be parsed is empty")
        val contactInfo = StringBuilder()
        var telNr: MutableList<String> = ArrayList()
        // Input of three lines or fewer produces an empty result.
        if (vCardString != null && vCardString.split("\n".toRegex()).toTypedArray().size > 3) {
            for (contactDetail in vCardString.split("\n".toRegex()).toTypedArray()) {
                val details =
                    contactDetail.split(":".toRegex()).toTypedArray()
                if (details.size > 1) {
                    val detailName = details[0]
                    val detailValue = phoneNumberHelper.toE164(details[1])
                    if (!TextUtils.isEmpty(detailName)) {
                        // Start of contact
                        if (detailName.startsWith("BEGIN")) {
                            // The duplicate list is reset for each contact, so the same number can
                            // appear under different contacts.
                            telNr = ArrayList()
                            // A blank line separates contacts, but none comes before the first
                            // one.
                            if (!TextUtils.isEmpty(contactInfo.toString())) {
                                contactInfo.append("\n")
                            }
                        }

                        // Contact name: --- John Doe ---
                        if (detailName.startsWith("FN")) {
                            // For example, this produces "--- John Doe---", with no space before
                            // the closing dashes.
                            contactInfo
                                .append("--- ")
                                .append(decodeName(detailValue))
                                .append("---")
                                .append("\n")
                        } else if (detailName.startsWith("TEL")) {
                            // Phone number and information about its type
                            val tel = "${formatTelTypes(detailName)} - ${phoneNumberHelper.toE164(detailValue)}"

                            // Add unique numbers
                            if (!telNr.contains(tel)) {
                                telNr.add(tel)
                                contactInfo.append(tel)
                                contactInfo.append("\n")
                            }
                        }
                    }
                }
            }
        }
        return contactInfo.toString()
    }

    /**
     * Create a new StringBuilder and then Read contents of file line by line.
     *
     * @param pathName the pathName of the file that should be read.
     * @return contents of file if successful, else null.
     */
    @Throws(IOException::class)
    private fun readFile(pathName: String): String? {
        // Validate params
        Preconditions.checkArgument(
            BuildConfig.DEBUG && !TextUtils.isEmpty(pathName),
            "VCard path name is empty"
        )
        val contactFile = File(pathName)
        Preconditions.checkArgument(BuildConfig.DEBUG && contactFile.exists(), "VCard File was not found")
        if (!contactFile.exists()) {
            return null
        }
        Preconditions.checkArgument(BuildConfig.DEBUG && contactFile.length() != 0L, "File is empty")
        // The file length is only the initial capacity, because separators are rewritten below.
        val contents = StringBuilder(contactFile.length().toInt())
        var scanner: Scanner? = null
        return try {
            scanner = Scanner(contactFile)
            // Lines are rejoined with the platform separator, whatever endings the file used.
            val lineSeparator = System.getProperty("line.separator")
            while (scanner.hasNextLine()) {
                contents.append(scanner.nextLine()).append(lineSeparator)
            }
            contents.toString()
        } catch (e: IOException) {
            pingerLogger.logInfo("Error when reading contents from vCard")
            null
        } finally {
            // The scanner is closed whether reading succeeds or fails.
            scanner?.close()
        }
    }

    /**
     * The first character is upper-cased and the rest is kept as is. For example, "home" becomes
     * "Home", and null or "" becomes "".
     */
    fun capitalize(string: String?): String {
        return if (string.isNullOrEmpty()) {
            ""
        } else {
            val firstChar = string[0]
            if (Character.isUpperCase(firstChar)) {
                string
            } else {
                Character.toUpperCase(firstChar).toString() + string.substring(1)
            }
        }
    }

    /**
     * Load contacts from VCard and return a string of contact information.
     *
     * @param context  the context in which to load contacts.
     * @param path the path to the file.
     * @return String of loaded Contacts.
     */
    fun loadVCard(context: Context, path: String): String {
        Preconditions.checkArgument(
            BuildConfig.DEBUG && !TextUtils.isEmpty(path),
            "VCard path name is empty"
        )
        var vCardString: String? = null
        var uriStream: InputStream? = null
        try {
            if (!path.startsWith("content:")) {
                val contactPath = path.replace("file://", "")
                vCardString = readFile(contactPath)
            } else {
                uriStream = context.contentResolver.openInputStream(Uri.parse(path))
                vCardString = readStream(uriStream!!)
            }
        } catch (e: IOException) {
            // After a read failure, vCardString stays null and is still passed to parseVCard.
            pingerLogger.logInfo("Error when reading contents from vCard")
        } finally {
            // Only the content stream is closed here, because readFile closes its own scanner.
            if (uriStream != null) {
                try {
                    uriStream.close()
                } catch (e: IOException) {
                    pingerLogger.logToUnifiedLogger(Level.SEVERE, "Couldn't close the file streams.")
                }
            }
        }

        // Build the contact list
        return parseVCard(vCardString)
    }

    companion object
}
